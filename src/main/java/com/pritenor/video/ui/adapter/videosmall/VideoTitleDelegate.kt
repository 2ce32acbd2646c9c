/*
 * Binds the title row at position 1 from the video given at construction and an optional
 * networkVideo. Both are mutable and read only at bind time. A new value shows after the row is
 * bound again.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.ui.card.VideoTitleCard

/**
 * 详情页列表标题
 */
class VideoTitleDelegate<E>(var commonVideo: CommonVideo, val tabUrl: String) : AdapterDelegate<DataItemCollection<E>> {

    /**
     * Null until assigned from outside; passed to the holder as is, null included.
     */
    var networkVideo: CommonVideo? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = VideoTitleCard(parent.context).createView()
        return VideoTitleViewHolder(view)
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        (holder as VideoTitleViewHolder).setItems(commonVideo, networkVideo, tabUrl)
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        // Position 1 follows the advert row that VideoFirstAdvertDelegate claims at 0.
        return position == 1
    }
}
