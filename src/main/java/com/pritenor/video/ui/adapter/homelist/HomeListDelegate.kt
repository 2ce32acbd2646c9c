/*
 * Picks the home list entries that have card data, builds their rows from HomeMarginCard, and
 * binds them through HomeItemViewHolder. Each bind hands the holder a listener that sends its
 * callbacks to the shared adapter. A delete removes the row and posts two dislike events, an
 * update redraws the row, and a dislike removal only removes the row.
 */
package com.pritenor.video.ui.adapter.homelist

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.DislikeDeleteEvent
import com.pritenor.video.events.DislikeVideoEvent
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.card.HomeMarginCard
import com.pritenor.video.util.app.postEvent

class HomeListDelegate(
        val tabId :String,
        val tabUrl :String,
        val adapter :KRefreshListAdapter<CommonPageVideo>) : AdapterDelegate<List<CommonPageVideo>> {


    override fun isForViewType(items: List<CommonPageVideo>, position: Int): Boolean {
        // Entries whose card_data is null or empty are not claimed by this delegate.
        return items[position].card_data!=null&&!items[position].card_data.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
       return HomeItemViewHolder(HomeMarginCard(parent.context).createView())
    }

    override fun onBindViewHolder(items: List<CommonPageVideo>, position: Int, holder: RecyclerView.ViewHolder) {
        val item = items[position]
        (holder as HomeItemViewHolder).setItems(item, position,tabId,tabUrl)
        // The listener closes over this bind's item and tabId, but acts on the position the holder
        // passes back, not on the bound one.
        holder.setOnItemChangeListener(object : HomeItemViewHolder.ItemChangeListener {
            override fun onItemDelete(position: Int) {
                // The row is removed from the adapter before either event is posted.
                adapter.removeAt(position)
                // The video id comes from the first card of the item captured at bind time.
                postEvent(DislikeVideoEvent(item.card_data[0].video_id, true))
                // The event carries the tab and the position the holder reported.
                postEvent(DislikeDeleteEvent(tabId, position))
            }

            override fun onItemUpdated(position: Int) {
                adapter.notifyItemChanged(position)
            }

            override fun onRemoveDislikeItems(position: Int) {
               adapter.removeAt(position)
            }
        })
    }
}
