/*
 * Adapter delegate that draws every row with empty card_data as a VideoLoadingCard, wherever that
 * row sits in the list.
 */
package com.pritenor.video.ui.adapter.homelist

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.card.VideoLoadingCard

/**
 * Draws the rows that have no card yet (the placeholders shown until the first page arrives) as
 * loading cards.
 */
class KRefreshFooter : AdapterDelegate<List<CommonPageVideo>> {
    /**
     * Claims any position, not only the last one, as long as card_data is empty.
     */
    override fun isForViewType(items: List<CommonPageVideo>, position: Int): Boolean =
            items[position].card_data.isEmpty()

    /**
     * An anonymous holder is enough, because the loading card takes no data and onBindViewHolder
     * does nothing.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(VideoLoadingCard(parent.context).createView()) {}

    override fun onBindViewHolder(items: List<CommonPageVideo>, position: Int, holder: RecyclerView.ViewHolder) {}
}
