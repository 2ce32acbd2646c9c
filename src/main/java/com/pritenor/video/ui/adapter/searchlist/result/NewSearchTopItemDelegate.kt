/*
 * Adapter delegate for top search rows: it claims items whose card_content is 2, builds the view
 * from a SearchTopCard, and binds through NewSearchTopItemViewHolder with the position,
 * authorCount and tabUrl.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.card.SearchTopCard

class NewSearchTopItemDelegate(val tabUrl: String) : AdapterDelegate<CommonPageVideo> {

    /**
     * Read at each bind, so a change shows only on rows bound after it; until something sets it
     * the value stays 0.
     */
    var authorCount : Int = 0

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val mContext = parent.context
        val view = SearchTopCard(mContext).createView()
        return NewSearchTopItemViewHolder(view)
    }

    override fun onBindViewHolder(
            items: CommonPageVideo,
            position: Int,
            holder: RecyclerView.ViewHolder
    ) {
        (holder as NewSearchTopItemViewHolder).bindData(items, position, authorCount, tabUrl)
    }

    override fun isForViewType(items: CommonPageVideo, position: Int): Boolean {
        return items.card_content == 2
    }
}
