/*
 * Each invocation finds iv_dislike_close inside the item view as an ImageView, or null when
 * absent.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.ImageView
import com.pritenor.video.R

internal class DislikeCloseViewLookup(private val itemView: View) : () -> ImageView? {
    override fun invoke(): ImageView? = itemView.findViewById(R.id.iv_dislike_close)
}
