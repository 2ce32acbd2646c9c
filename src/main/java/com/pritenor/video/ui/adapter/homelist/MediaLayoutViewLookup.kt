/*
 * Each call searches the item view for videoItemMediaLayout and returns a LinearLayout, or null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.LinearLayout
import com.pritenor.video.R

internal class MediaLayoutViewLookup(private val itemView: View) : () -> LinearLayout? {
    override fun invoke(): LinearLayout? = itemView.findViewById(R.id.videoItemMediaLayout)
}
