/*
 * Feeds SubscribeSuggestDataList entries into SubscribeTopItemViewHolder rows made from
 * SubscribeTopCard views, and tells each holder whether it is the last row of the list.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggestDataList
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.card.SubscribeTopCard

class SubscribeTopAdapter(val context: Context, val tabUrl: String) : KRefreshListAdapter<SubscribeSuggestDataList>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getAt(position) == null)
            return

        // The flag is true only for the final index: with size() 3, only position 2 gets true. A
        // null entry has already returned above without binding.
        if (position == size() - 1) {
            (holder as SubscribeTopItemViewHolder).bind(getAt(position)!!, true, tabUrl)
        } else {
            (holder as SubscribeTopItemViewHolder).bind(getAt(position)!!, false, tabUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = SubscribeTopCard(parent.context).createView()
        return SubscribeTopItemViewHolder(view)
    }
}
