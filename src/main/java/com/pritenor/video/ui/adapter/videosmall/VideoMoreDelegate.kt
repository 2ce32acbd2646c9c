/*
 * Shows a footer row with a "more" image after the list, visible only while a non-empty bottom
 * video list has been set. setVideoBottomList stores the list, and bind decides visibility from
 * it. A click posts a VideoBottomListEvent carrying the list and then clears the field. The list
 * is therefore delivered once, and the next bind hides the row until a new list is set.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.VideoBottomListEvent
import com.pritenor.video.util.app.postEvent
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick

/**
 * 详情页列表底部更多
 */
class VideoMoreDelegate<E> : AdapterDelegate<DataItemCollection<E>> {

    /**
     * Null and empty both hide the row; after a click this field is null again.
     */
    private var videoBottomList: List<CommonPageVideo>? = null

    /**
     * Offset added to items.size to find the footer position: with 10 items the footer sits at
     * position 13.
     */
    private val drift = 3

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VideoMoreViewHolder(parent.context.layoutInflater.inflate(R.layout.video_detail_more_item, parent, false))
    }

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {
        if (videoBottomList != null && !videoBottomList!!.isEmpty()) {
            holder.itemView.findViewById<LinearLayout>(R.id.videoDetailMoreLayout).visibility = View.VISIBLE
            holder.itemView.invalidate()
            // The listener is set again on each bind and reads the field at click time, so the
            // list posted is the latest one set.
            holder.itemView.findViewById<View>(R.id.videoMoreImage).onClick {
                videoBottomList?.let { postEvent(VideoBottomListEvent(it)) }
                // Clearing does not rebind, so the row stays visible until it is bound again; a
                // second click before then posts nothing.
                videoBottomList = null
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.videoDetailMoreLayout).visibility = View.GONE
            holder.itemView.invalidate()
        }
    }

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean {
        // Exact equality, so only that single position is claimed.
        return position == drift + items.size
    }

    fun setVideoBottomList(videoBottomList: List<CommonPageVideo>) {
        this.videoBottomList = videoBottomList
    }
}
