/*
 * Adapter delegate for the bottom advert row of an RVAdapter. It claims only the position four
 * past the end of the item collection and builds that row from VideoDetailAdvertItemCard. On bind
 * it reads the bottom advert from the VideoDetailAdManager singleton. With no advert it hides the
 * content layout. Otherwise it shows the layout, binds the advert into the bottom slot, and
 * forwards each change as notifyItemChanged.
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

class VideoBottomAdvertDelegate<E>(val adapter: RVAdapter) : AdapterDelegate<DataItemCollection<E>> {

    /**
     * onBindViewHolder casts the holder to VideoAdvertItemHolder, which relies on this method
     * being the one that creates it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val card = VideoDetailAdvertItemCard(parent.context)
        return VideoAdvertItemHolder(card.createView())
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        // When there is no advert, setItems is skipped, so the holder keeps its previous slot
        // state and listener.
        if (VideoDetailAdManager.getInstance().getBottomAdvert() == null) {
            holder.itemView.findViewById<LinearLayout>(R.id.adContentLayout).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.adContentLayout).visibility = View.VISIBLE

            (holder as VideoAdvertItemHolder).setItems(VideoDetailAdManager.getInstance().getBottomAdvert(), false)
            // A new listener is installed on every bind and replaces the one from the last bind.
            holder.setOnItemChangeListener(object : ItemChangeListener {
                override fun onItemRemoved(index: Int) {
                    // The advert row is not in the item collection and always stays: it is drawn
                    // again without the removed advert. onItemClosed does the same.
                    adapter.notifyItemChanged(index)
                }

                override fun onItemChanged(index: Int) {
                    // index comes from adapterPosition and can be -1 if the holder was unbound
                    // before the posted callback ran.
                    adapter.notifyItemChanged(index)
                }

                override fun onItemClosed(index: Int) {
                    adapter.notifyItemChanged(index)
                }
            })
        }
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        // With 10 items, only position 14 matches; positions 10 to 13 are not claimed here.
        return position == items.size + 4
    }
}
