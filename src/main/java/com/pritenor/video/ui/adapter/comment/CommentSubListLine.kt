/*
 * Adapter delegate for every position after the header of a comment thread. It maps list position
 * p to reply items[p - 1], because position 0 belongs to CommentInfoHeader. It binds through
 * CommentLineHolder and turns a tap into a CommentInfoItemClickEvents post.
 */
package com.pritenor.video.ui.adapter.comment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.models.jsondata.CommentSubInfo
import com.pritenor.video.events.CommentInfoItemClickEvents
import com.pritenor.video.util.app.postEvent

/**
 * A reply in the thread (the rows after the header). A reply to someone other than the comment's
 * writer names them; tapping a reply answers it.
 */
class CommentSubListLine(private val comment: CommentPageData) : AdapterDelegate<List<CommentSubInfo>> {

    override fun isForViewType(items: List<CommentSubInfo>, position: Int) = position > 0

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = CommentLineHolder(parent)

    override fun onBindViewHolder(items: List<CommentSubInfo>, position: Int, holder: RecyclerView.ViewHolder) {
        // Example: position 1 binds items[0]. The adapter's count must be one more than the list
        // size for the last reply to show.
        val reply = items[position - 1]
        // An empty to_uid, or one equal to the comment writer's uid, shows the text as it is. Any
        // other to_uid fills comment_reply_to with to_uname and the text.
        val content = if (reply.to_uid.isEmpty() || reply.to_uid == comment.uid) reply.content
                else holder.itemView.context.getString(R.string.comment_reply_to, reply.to_uname, reply.content)
        (holder as CommentLineHolder).bind(reply.uicon, reply.uname, reply.at, content)
        // The listener is set again on each bind, so a recycled row always posts the reply it
        // currently shows.
        holder.itemView.setOnClickListener { postEvent(CommentInfoItemClickEvents(reply)) }
    }
}
