/*
 * Fills position 1 of the comment list with an empty-state card whose emptyLayoutView is shown
 * only while the collection holds no items.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.R
import com.pritenor.video.ui.card.VideoCommentEmptyCard

class CommentEmptyDelegate<E> : AdapterDelegate<DataItemCollection<E>> {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = VideoCommentEmptyCard(parent.context).getView()
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
       // Re-evaluated on every bind, so the placeholder hides again once the collection holds any
       // items and this row is rebound.
       if (items.size == 0) {
           holder.itemView.findViewById<View>(R.id.emptyLayoutView).visibility = View.VISIBLE
           holder.itemView.invalidate()
       } else {
           holder.itemView.findViewById<View>(R.id.emptyLayoutView).visibility = View.GONE
           holder.itemView.invalidate()
       }
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        // Fixed slot regardless of size; the comment delegate declines it.
        return position == 1
    }
}
