/*
 * Keeps the thread's replies and reports one more row than there are replies, for the header. The
 * delegates get the replies list with raw adapter positions, so they must treat position 0 as the
 * header and position i as reply i - 1.
 */
package com.pritenor.video.ui.fragment.comment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager
import com.pritenor.video.data.models.jsondata.CommentSubInfo

/**
 * A comment's thread: a header row (the comment) and then its replies, drawn by the delegates
 * added to [delegatesManager]. Positions count the header: reply i is row i + 1.
 */
class CommentSubAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val delegatesManager = AdapterDelegatesManager<List<CommentSubInfo>>()
    private val replies = ArrayList<CommentSubInfo>()

    override fun getItemCount() = replies.size + 1

    override fun getItemViewType(position: Int) = delegatesManager.getItemViewType(replies, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(replies, position, holder)
    }

    fun refreshData(list: List<CommentSubInfo>) {
        replies.clear()
        replies.addAll(list)
        notifyDataSetChanged()
    }

    fun appendData(list: List<CommentSubInfo>) {
        replies.addAll(list)
        // The new rows start after the header and the old replies. With 3 replies and 2 appended,
        // the size is 5 and the range starts at 5 + 1 - 2 = 4.
        notifyItemRangeInserted(replies.size + 1 - list.size, list.size)
    }

    fun insertData(index: Int, reply: CommentSubInfo) {
        replies.add(index, reply)
        // The +1 skips the header row: inserting at index 0 notifies row 1.
        notifyItemInserted(index + 1)
    }
}
