/*
 * Adapter delegate for plain video rows: it claims items whose card_content is 0, builds each row
 * view from a VideoCard, and binds by passing the item, its position, senderFrom and tabUrl to
 * NewSearchItemViewHolder.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.card.VideoCard

class NewSearchItemDelegate(val senderFrom: String, val tabUrl: String) : AdapterDelegate<CommonPageVideo> {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val mContext = parent.context
        val view = VideoCard(mContext).createView()
        return NewSearchItemViewHolder(view)
    }

    /**
     * The cast only holds for holders made by this delegate's own onCreateViewHolder.
     */
    override fun onBindViewHolder(
        items: CommonPageVideo,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as NewSearchItemViewHolder).bindData(items, position, senderFrom, tabUrl)
    }

    override fun isForViewType(items: CommonPageVideo, position: Int): Boolean {
        return items.card_content == 0
    }

}
