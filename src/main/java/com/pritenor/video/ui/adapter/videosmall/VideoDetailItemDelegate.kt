/*
 * Renders video cards in a RecyclerView whose collection starts a fixed number of rows (drift)
 * after position 0. isForViewType turns an adapter position into a collection index. It starts
 * loading when that index is not cached, and it turns away cached items whose card_type is
 * "banner". onBindViewHolder binds the item at the same index and sends delete and update
 * callbacks from the holder to the optional adapter.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.RVAdapter
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder
import com.pritenor.video.ui.card.VideoCard

class VideoDetailItemDelegate<E>(senderFrom: String, tabUrl: String, adapter: RVAdapter? = null) : AdapterDelegate<DataItemCollection<E>> {
    val senderFrom: String
    val tabUrl: String
    val adapter: RVAdapter?
    var videoId = ""
    /**
     * With an offset of 3, adapter position 5 reads collection index 2.
     */
    val drift = 3

    init {
        this.senderFrom = senderFrom
        this.tabUrl = tabUrl
        this.adapter = adapter
    }


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VideoItemHolder(VideoCard(parent.context).createView())
    }

    fun updateVideoId(videoId: String) {
        this.videoId = videoId
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {


        // Only positions that map inside the collection are accepted; with size 4 these are
        // positions 3 to 6.
        if (position - drift >= 0 && position - drift < items.size) {


            // When the index is not cached, a load is requested and the row is still claimed,
            // before its card_type is known.
            if (!items.isCached(position - drift)) {
                items.onLoadPosition(position - drift)
            } else {
                if (items.get(position - drift) != null) {
                    if ((items.get(position - drift) as CommonPageVideo).card_type.equals("banner")) {
                        return false
                    }
                }
            }
            return true
        } else {
            return false
        }


    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        if (items.get(position - drift) != null) {
            var item = items.get(position - drift) as CommonPageVideo
            (holder as VideoItemHolder).setItems(item, videoId, position - drift, senderFrom, tabUrl)
            holder.setOnItemChangeListener(object : HomeItemViewHolder.ItemChangeListener {
                override fun onItemDelete(position: Int) {
                    // Deletes are forwarded only when the adapter is a VideoDetailAdapter; any
                    // other RVAdapter ignores them.
                    if (adapter != null && adapter is VideoDetailAdapter) {
                        adapter.removePlayListItemView(position)
                    }
                }

                override fun onItemUpdated(position: Int) {
                    if (adapter != null) {
                        adapter.notifyItemChanged(position)
                    }
                }

                override fun onRemoveDislikeItems(position: Int) {

                }

            })
        } else {
            // A null item is bound as an empty CommonPageVideo so the holder is still filled; no
            // change listener is attached in this case.
            var item = CommonPageVideo()
            (holder as VideoItemHolder).setItems(item, videoId, position - drift, senderFrom, tabUrl)

        }

    }
}
