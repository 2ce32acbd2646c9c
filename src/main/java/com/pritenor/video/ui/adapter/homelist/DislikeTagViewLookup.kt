/*
 * Each invocation finds fl_dislike_tag inside the item view as a FrameLayout, or null when absent.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.FrameLayout
import com.pritenor.video.R

internal class DislikeTagViewLookup(private val itemView: View) : () -> FrameLayout? {
    override fun invoke(): FrameLayout? = itemView.findViewById(R.id.fl_dislike_tag)
}
