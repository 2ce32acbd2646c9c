/*
 * Shows banner cards for videos in a DataItemCollection, placed drift rows below the top of the
 * list. isForViewType maps a position to index position - drift, triggers loading of uncached
 * indexes, and claims only entries whose card_type is "banner"; onBindViewHolder then casts that
 * same index to CommonPageVideo.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import org.jetbrains.anko.layoutInflater

class GuessULikeDelegate<E> : AdapterDelegate<DataItemCollection<E>> {

    companion object {
        const val CARD_TYPE= "banner"
    }

    /**
     * Both isForViewType and onBindViewHolder subtract it, so changing it shifts which positions
     * map to which items: with 3 and 10 items, positions 3 to 12 cover indexes 0 to 9.
     */
    var drift = 3 // Header moved 3 indexes down

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = parent.context.layoutInflater

        val view = layoutInflater.inflate(R.layout.item_guess_u_like, parent, false)

        return GuessULikeHolder(view)
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        val guessHolder = holder as GuessULikeHolder
        guessHolder.setItem(items[position - drift] as CommonPageVideo)
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        var isIsForViewType: Boolean

        if (position - drift in 0..(items.size - 1)) {
            if (!items.isCached(position - drift)) {
                isIsForViewType = false
                items.onLoadPosition(position - drift)
            } else {
                isIsForViewType = items[position - drift] != null &&
                        (items[position - drift] as CommonPageVideo).card_type == CARD_TYPE

            }
        } else {
            isIsForViewType = false
        }

        return isIsForViewType
    }
}
