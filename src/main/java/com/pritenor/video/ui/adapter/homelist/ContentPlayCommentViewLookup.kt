/*
 * Searches the item view's tree for video_list_item_content_play_comment on every call, typed as a
 * FlexLayout and null when missing.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import com.github.mmin18.widget.FlexLayout
import com.pritenor.video.R

internal class ContentPlayCommentViewLookup(private val itemView: View) : () -> FlexLayout? {
    override fun invoke(): FlexLayout? = itemView.findViewById(R.id.video_list_item_content_play_comment)
}
