/*
 * Claims position 0 of the comment list and shows the heading with the comment count there. The
 * delegate stores the count and the last bound heading view, so setCommentCount updates a visible
 * heading at once.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.R
import com.pritenor.video.ui.card.VideoCommentTitleCard

/**
 * The first row of the comment list: its heading with the video's comment count.
 */
class CommentTitleDelegate<E> : AdapterDelegate<DataItemCollection<E>> {
    private var commentCount = 0
    private var title: TextView? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            CommentViewHolder(VideoCommentTitleCard(parent.context).createView())

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        title = holder.itemView.findViewById(R.id.commentTitleText)
        // Reapplies the stored count to the newly bound view, so a count set before any bind shows
        // up here.
        setCommentCount(commentCount)
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean = position == 0

    fun setCommentCount(count: Int) {
        commentCount = count
        // While no heading is bound, title is null and only the count is stored.
        title?.text = title?.context?.getString(R.string.detail_comment_title, count)
    }
}
