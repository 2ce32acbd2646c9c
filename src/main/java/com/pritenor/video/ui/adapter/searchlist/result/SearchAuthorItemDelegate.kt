/*
 * Adapter delegate that draws author rows from a paged DataItemCollection, building views from
 * AuthorCard and binding the item at a position as a CommonPageVideo with tabUrl.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.card.AuthorCard

class SearchAuthorItemDelegate<E>(val tabUrl: String) : AdapterDelegate<DataItemCollection<E>> {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val mContext = parent.context
        val view = AuthorCard(mContext).createView()
        return SearchAuthorItemViewHolder(view)
    }

    override fun onBindViewHolder(mData: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        // A position with no item yet is left unbound.
        if (mData.get(position) != null) {
            val author = mData.get(position) as CommonPageVideo
            (holder as SearchAuthorItemViewHolder).bindData(author, tabUrl)
        }
    }

    override fun isForViewType(feeds: DataItemCollection<E>, position: Int): Boolean {
        // Checking the view type also drives paging: an uncached position asks the collection to
        // load it and is not claimed until it is cached.
        if (!feeds.isCached(position)) {
            feeds.onLoadPosition(position)
            return false
        }
        val feed = feeds.get(position) as CommonPageVideo
        return feed.card_content == 2
    }

}
