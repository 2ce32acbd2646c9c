/*
 * Each invocation finds ll_dislike_icon inside the item view as a LinearLayout, or null when
 * absent.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.LinearLayout
import com.pritenor.video.R

internal class DislikeIconViewLookup(private val itemView: View) : () -> LinearLayout? {
    override fun invoke(): LinearLayout? = itemView.findViewById(R.id.ll_dislike_icon)
}
