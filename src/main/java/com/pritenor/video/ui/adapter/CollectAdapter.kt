/*
 * Shows a list of CommonPageVideo items in a RecyclerView, each created on a VideoCard view and
 * bound through a VideoItemHolder. Items are stored and changed through the KRefreshListAdapter
 * base, and every bound holder is given the same senderFrom and tabUrl.
 */
package com.pritenor.video.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.videosmall.VideoItemHolder
import com.pritenor.video.ui.card.VideoCard

/**
 * 类名：CollectAdapter
 */
class CollectAdapter(val context: Context,
                     val senderFrom:String,
                     val tabUrl:String) :KRefreshListAdapter<CommonPageVideo>(){
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getAt returns null for a position at or past the end, so that holder is left unbound.
        if (getAt(position) == null){
            return
        }
        val recItemHolder = holder as VideoItemHolder
        recItemHolder.setItems(getAt(position)!!,"",position,
                senderFrom,tabUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = VideoCard(parent.context).getView()
        return VideoItemHolder(view)
    }


}
