/*
 * Shows CommonPageVideo items in HomeMarginCard rows through SubscribeVideoViewHolder, tagging
 * each bind with "subscribe" and the adapter's tabUrl. Each bind attaches a fresh listener so the
 * holder can ask the adapter to drop or refresh a row, and a delete also posts a DislikeVideoEvent
 * for that video.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.DislikeVideoEvent
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder
import com.pritenor.video.ui.card.HomeMarginCard
import com.pritenor.video.util.app.postEvent

class SubscribeVideoAdapter(val context: Context, val tabUrl: String) : KRefreshListAdapter<CommonPageVideo>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The entry must be non-null at every bound position, since the cast to CommonPageVideo
        // fails on null.
        val video = getAt(position) as CommonPageVideo
        (holder as SubscribeVideoViewHolder).setItems(video, position, "subscribe", tabUrl)
        holder.setOnItemChangeListener(object : HomeItemViewHolder.ItemChangeListener {
            // Removes the row at the position the holder reports, then posts the dislike event
            // with a true flag for the bound video.
            override fun onItemDelete(position: Int) {
                removeAt(position)
                // Uses the first card_data entry of the video captured at bind time.
                val commonVideo = video.card_data[0]
                postEvent(DislikeVideoEvent(commonVideo.video_id, true))
            }

            override fun onItemUpdated(position: Int) {
                notifyItemChanged(position)
            }

            // Removes the row without posting any event.
            override fun onRemoveDislikeItems(position: Int) {
                removeAt(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = HomeMarginCard(parent.context).createView()
        return SubscribeVideoViewHolder(view)
    }
}
