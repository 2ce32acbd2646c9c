/*
 * Adapter delegate that claims card_content 2 rows of an author's list and draws them with the
 * home feed's HomeMarginCard and HomeItemViewHolder.
 */
package com.pritenor.video.ui.adapter.community

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder
import com.pritenor.video.ui.card.HomeMarginCard

/**
 * A top card (card_content 2) of an author's list, drawn large as in the home feed.
 */
class CommunityListDelegate(val tabUrl: String) : AdapterDelegate<List<CommonPageVideo>> {

    /**
     * A card_content 2 row with empty card_data is left to another delegate.
     */
    override fun isForViewType(items: List<CommonPageVideo>, position: Int): Boolean =
            items[position].card_content == 2 && items[position].card_data.isNotEmpty()

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            HomeItemViewHolder(HomeMarginCard(parent.context).createView())

    /**
     * The holder gets the whole item rather than card_data[0], along with the fixed source name
     * "community" and this screen's tabUrl.
     */
    override fun onBindViewHolder(items: List<CommonPageVideo>, position: Int, holder: RecyclerView.ViewHolder) {
        (holder as HomeItemViewHolder).setItems(items[position], position, "community", tabUrl)
    }
}
