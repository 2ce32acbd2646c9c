/*
 * Each call searches the item view for videoItemPoster and returns it as an ImageView, or null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.ImageView
import com.pritenor.video.R

internal class PosterViewLookup(private val itemView: View) : () -> ImageView? {
    override fun invoke(): ImageView? = itemView.findViewById(R.id.videoItemPoster)
}
