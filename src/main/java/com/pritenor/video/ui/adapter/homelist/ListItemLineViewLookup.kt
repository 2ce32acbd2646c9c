/*
 * Finds the videoListItemLine view under the item view on each call, or null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import com.pritenor.video.R

internal class ListItemLineViewLookup(private val itemView: View) : () -> View? {
    override fun invoke(): View? = itemView.findViewById(R.id.videoListItemLine)
}
