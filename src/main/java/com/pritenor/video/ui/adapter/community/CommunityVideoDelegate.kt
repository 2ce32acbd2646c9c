/*
 * Adapter delegate that claims card_content 0 rows of an author's list. It draws each as a
 * VideoCard with the history screen's holder by wrapping the row's first entry as a
 * CommonVideoHistory.
 */
package com.pritenor.video.ui.adapter.community

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.history.HistoryItemHolder
import com.pritenor.video.ui.card.VideoCard

/**
 * A plain video (card_content 0) of an author's list: a small row, drawn as a history row is; a
 * tap plays it.
 */
class CommunityVideoDelegate(val senderFrom: String, val tabUrl: String) : AdapterDelegate<List<CommonPageVideo>> {

    /**
     * The non-empty check is what keeps card_data[0] valid in onBindViewHolder.
     */
    override fun isForViewType(items: List<CommonPageVideo>, position: Int): Boolean =
            items[position].card_content == 0 && items[position].card_data.isNotEmpty()

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            HistoryItemHolder(VideoCard(parent.context).createView())

    override fun onBindViewHolder(items: List<CommonPageVideo>, position: Int, holder: RecyclerView.ViewHolder) {
        (holder as HistoryItemHolder).setItems(CommonVideoHistory(items[position].card_data[0]), position, senderFrom, tabUrl)
    }
}
