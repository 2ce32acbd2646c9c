/*
 * Each call searches the item view for videoItemPlayLayout and returns a FrameLayout, or null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.FrameLayout
import com.pritenor.video.R

internal class PlayLayoutViewLookup(private val itemView: View) : () -> FrameLayout? {
    override fun invoke(): FrameLayout? = itemView.findViewById(R.id.videoItemPlayLayout)
}
