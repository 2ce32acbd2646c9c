/*
 * Binds related-video cards only for positions whose data is already cached in the collection. The
 * view-type check also starts loading: for an uncached position it asks the collection to load
 * that position and declines it. The position then goes to another delegate until the data is
 * cached.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.card.VideoCard

/**
 * 详情页列表相关视频
 */
class VideoItemDelegate<E>(val senderFrom: String, val tabUrl: String) : AdapterDelegate<DataItemCollection<E>> {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = VideoCard(parent.context).createView()
        return VideoItemHolder(view)
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        // A cached position may still hold null; the holder then keeps whatever it showed before.
        if (items.get(position) != null) {
            // The cast assumes every cached element is a CommonPageVideo; any other type throws
            // ClassCastException here.
            val commonVideo = items.get(position) as CommonPageVideo
            (holder as VideoItemHolder).setItems(commonVideo, "", position, senderFrom, tabUrl)
        }
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        // For example, when position 20 is asked for before it is cached, onLoadPosition(20) is
        // called and false is returned.
        return if (!items.isCached(position)) {
            items.onLoadPosition(position)
            false
        } else {
            true
        }
    }
}
