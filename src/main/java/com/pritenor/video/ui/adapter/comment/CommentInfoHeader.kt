/*
 * Adapter delegate that claims position 0 of a comment thread and fills it from the
 * CommentPageData given at construction, not from the list it is handed.
 */
package com.pritenor.video.ui.adapter.comment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.models.jsondata.CommentSubInfo

/**
 * The thread's first row: the comment its replies answer.
 */
class CommentInfoHeader(private val comment: CommentPageData) : AdapterDelegate<List<CommentSubInfo>> {

    /**
     * Only position 0 is claimed, whatever the list holds, so the header row does not depend on
     * any reply existing.
     */
    override fun isForViewType(items: List<CommentSubInfo>, position: Int) = position == 0

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = CommentLineHolder(parent)

    /**
     * The list and position go unused: the same comment is bound every time, through the row
     * layout that replies also use.
     */
    override fun onBindViewHolder(items: List<CommentSubInfo>, position: Int, holder: RecyclerView.ViewHolder) {
        (holder as CommentLineHolder).bind(comment.uicon, comment.uname, comment.at, comment.content)
    }
}
