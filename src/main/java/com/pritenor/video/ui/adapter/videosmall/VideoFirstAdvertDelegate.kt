/*
 * Supplies the advert row at adapter position 0, whose content area is shown only while the shared
 * ad manager holds a banner advert. The banner is read from the manager singleton on every bind,
 * not kept here, so each bind shows whatever banner is current at that moment. When the holder
 * reports a removal, change or close, the row is redrawn through the adapter given at
 * construction. That redraw runs onBindViewHolder again, which reads the banner once more.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.R
import com.pritenor.video.ad.manager.VideoDetailAdManager
import com.pritenor.video.ui.adapter.RVAdapter
import com.pritenor.video.ui.card.VideoDetailAdvertItemCard

/**
 * 详情页列表广告
 */
class VideoFirstAdvertDelegate<E>(val adapter: RVAdapter) : AdapterDelegate<DataItemCollection<E>> {


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = VideoDetailAdvertItemCard(parent.context).createView()
        return VideoAdvertItemHolder(view)
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        // Visibility is set in both branches because holders are reused, so a view shown for an
        // earlier banner is hidden again when the banner is null.
        if (VideoDetailAdManager.getInstance().bannerAdvert == null) {
            holder.itemView.findViewById<LinearLayout>(R.id.adContentLayout).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.adContentLayout).visibility = View.VISIBLE
            (holder as VideoAdvertItemHolder).setItems(VideoDetailAdManager.getInstance().bannerAdvert, true)
            // Removal and dismissal behave alike: the row, which is not in items, stays and is
            // drawn again without the removed advert.
            holder.setOnItemChangeListener(object : ItemChangeListener {
                override fun onItemRemoved(pos: Int) {
                    // notifyItemChanged makes the adapter bind this row again, which reads the
                    // banner from the manager afresh.
                    adapter.notifyItemChanged(pos)
                }

                override fun onItemChanged(pos: Int) {
                    adapter.notifyItemChanged(pos)
                }

                override fun onItemClosed(pos: Int) {
                    adapter.notifyItemChanged(pos)
                }
            })
        }
    }

    /**
     * Position 0 is always claimed, even with no banner, so the row is hidden rather than removed.
     */
    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        return position == 0
    }
}
