/*
 * Each call searches the item view for ll_video_item and returns a LinearLayout, or null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.LinearLayout
import com.pritenor.video.R

internal class VideoItemViewLookup(private val itemView: View) : () -> LinearLayout? {
    override fun invoke(): LinearLayout? = itemView.findViewById(R.id.ll_video_item)
}
