/*
 * Lists watch-history entries as VideoCard rows; binding hands each HistoryItemHolder its entry
 * plus the constructor's senderFrom and tabUrl, which the holder forwards in its click's play
 * event.
 */
package com.pritenor.video.ui.adapter.history

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.ui.card.VideoCard
import com.pritenor.video.ui.adapter.KRefreshListAdapter

class HistoryAdapter(val senderFrom: String, val tabUrl: String) : KRefreshListAdapter<CommonVideoHistory>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup,viewType:Int): HistoryItemHolder {
        val view = VideoCard(viewGroup.context).createView()
        return HistoryItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows whose holder is another type or whose entry is null are left unbound.
        if (holder is HistoryItemHolder && getAt(position) != null) {
            holder.setItems(getAt(position)!!,position,senderFrom,tabUrl)
        }
    }
}
