/*
 * Renders one advert row at adapter position 2 and takes the advert from the shared
 * VideoDetailAdManager singleton, not from the item collection. onCreateViewHolder wraps a
 * VideoDetailAdvertItemCard view in a VideoAdvertItemHolder. On bind, the ad content is either
 * collapsed or filled with the current advert. The holder's remove, change and close callbacks all
 * go back to the RVAdapter as notifyItemChanged, which binds the row again.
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

class VideoTopAdvertDelegate<E>(val adapter: RVAdapter) :
		AdapterDelegate<DataItemCollection<E>> {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return VideoAdvertItemHolder(VideoDetailAdvertItemCard(parent.context).getView())
	}

	override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
		// With no advert, the content layout is set to GONE rather than the row being removed, so
		// position 2 still holds an empty row.
		if (VideoDetailAdManager.instance.getAdvert() == null) {
			holder.itemView.findViewById<LinearLayout>(R.id.adContentLayout).visibility = View.GONE
		} else {
			holder.itemView.findViewById<LinearLayout>(R.id.adContentLayout).visibility = View.VISIBLE
			(holder as VideoAdvertItemHolder).setItems(VideoDetailAdManager.instance.getAdvert(), true)
			holder.setOnItemChangeListener(object : ItemChangeListener {
				override fun onItemRemoved(i: Int) {
					// The advert row is not in the item collection and always stays: it is drawn
					// again without the removed advert.
					adapter.notifyItemChanged(i)
				}

				override fun onItemChanged(position: Int) {
					// Each callback only asks the adapter to rebind that position, which runs
					// onBindViewHolder again and asks the manager for the advert once more.
					adapter.notifyItemChanged(position)
				}

				override fun onItemClosed(i: Int) {
					adapter.notifyItemChanged(i)
				}
			})
		}
	}

	// The top advert always occupies the item at position 2.
	override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
		return position == 2
	}
}
