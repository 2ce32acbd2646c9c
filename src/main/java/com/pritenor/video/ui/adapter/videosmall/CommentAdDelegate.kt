/*
 * Renders one advert row placed directly after the last comment of a DataItemCollection, and hides
 * that row until advert data has been supplied through advertList. The adapter asks isForViewType
 * to claim the position, creates an AdvertItemCard-backed CommentViewHolder, then binds it from
 * the current list.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.ui.card.AdvertItemCard
import com.pritenor.video.util.AdCardType
import com.pritenor.video.util.bindAdToView

class CommentAdDelegate<E> : AdapterDelegate<DataItemCollection<E>> {
    /**
     * Must be assigned before binding for the ad to show; a later assignment only takes effect
     * once this position is bound again.
     */
    var advertList: ArrayList<CommonAdvert>? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = AdvertItemCard(parent.context).getView()
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
            if (advertList == null || advertList!!.size == 0){
                //ad data not ready,clear view and return
                holder.itemView.visibility = View.GONE
                holder.itemView.invalidate()
                return
            } else {
                //ad data is ready
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.invalidate()
                bindAdToView(holder.itemView.context, holder.itemView, AdCardType.NORMAL, advertList!!, null)
            }

    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        // Comments occupy positions 2 to size + 1, so with 5 comments the ad sits at position 7.
        return position == items.size + 2
    }
}
