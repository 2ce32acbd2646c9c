/*
 * Wraps the row's view in a HistoryItemHolder and binds each search result through it, so results
 * reuse the history row's drawing and tap handling.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.support.v7.widget.RecyclerView
import android.view.View
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.history.HistoryItemHolder

/**
 * A video row of the search results, drawn as a history row is (same card): image, duration,
 * title, author; a tap plays it.
 */
class NewSearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val row = HistoryItemHolder(itemView)

    fun bindData(item: CommonPageVideo, position: Int, senderFrom: String, tabUrl: String) {
        // Only the first card_data entry is shown, and an empty card_data throws an index error.
        row.setItems(CommonVideoHistory(item.card_data[0]), position, senderFrom, tabUrl)
    }
}
