/*
 * Each call fetches video_list_item_content_play_image from the item view as a FlexLayout,
 * returning null if absent.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import com.github.mmin18.widget.FlexLayout
import com.pritenor.video.R

internal class ContentPlayImageViewLookup(private val itemView: View) : () -> FlexLayout? {
    override fun invoke(): FlexLayout? = itemView.findViewById(R.id.video_list_item_content_play_image)
}
