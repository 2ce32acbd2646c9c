/*
 * Binds subscribed-page entries from KRefreshListAdapter's list into SubscribeItemViewHolder rows
 * built from SubscribeCard views. onCreateViewHolder supplies the holder that onBindViewHolder
 * then casts and fills, passing the adapter's tabUrl along.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.pritenor.video.data.models.jsondata.SubscribePageData
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.card.SubscribeCard

class SubscribeMyAdapter(val context: Context, val tabUrl: String) : KRefreshListAdapter<SubscribePageData>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position whose entry is null is left unbound, so its holder keeps whatever it last
        // showed.
        if (getAt(position) == null)
            return

        val data = getAt(position) as SubscribePageData
        (holder as SubscribeItemViewHolder).bind(data, tabUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = SubscribeCard(parent.context).createView()
        return SubscribeItemViewHolder(view)
    }
}
