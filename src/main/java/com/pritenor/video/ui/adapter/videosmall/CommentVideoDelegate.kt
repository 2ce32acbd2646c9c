/*
 * Binds comment cards so that list position i shows collection index i - 2, and asks the
 * collection to load indexes that are not cached yet.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.ui.card.CommentCard

class CommentVideoDelegate<E>(val tabUrl: String) : AdapterDelegate<DataItemCollection<E>> {
    var videoId: String? = null


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = CommentCard(parent.context).getView()
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(mComments: DataItemCollection<E>, i: Int, holder: RecyclerView.ViewHolder) {
       // Skips binding when the entry is null; the cast assumes each stored item is a
       // CommentPageData.
       if (mComments.get(i - 2) != null) {
            val item = mComments.get(i - 2) as CommentPageData
            (holder as CommentViewHolder).bind(item, videoId, i - 2, tabUrl)
        }
    }

    override fun isForViewType(feeds: DataItemCollection<E>, position: Int): Boolean {
        if (position == 0 || position == 1 || position == feeds.size + 2) {
            return false
        }else{
            // An uncached index starts loading and is declined for this check, which leaves the
            // position to another delegate.
            if (!feeds.isCached(position - 2)) {
                feeds.onLoadPosition(position - 2)
                return false
            }else {
                return true
            }
        }
    }
}
