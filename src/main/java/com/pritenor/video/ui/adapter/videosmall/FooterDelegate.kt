/*
 * Supplies the loading card for the comment list. Because isForViewType claims nothing, the
 * AdapterDelegatesManager uses it only when it is set as the fallback delegate. Its holder is a
 * CommentViewHolder over the loading view, and nothing is bound.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.ui.card.VideoLoadingCard

/**
 * The comment list's fallback: a comment row whose page is still loading shows the loading card.
 */
class FooterDelegate<E> : AdapterDelegate<DataItemCollection<E>> {

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            CommentViewHolder(VideoLoadingCard(parent.context).createView())

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {}
}
