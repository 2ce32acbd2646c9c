/*
 * Binds the best matching author through the inherited author row. It then fills the link below
 * with the count of matching authors and makes a tap on it post VideoSearchAuthorEvents.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.view.View
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.VideoSearchAuthorEvents
import com.pritenor.video.util.app.postEvent

/**
 * The top card of the search results: the best matching author, and a link to all authorCount
 * matching authors.
 */
class NewSearchTopItemViewHolder(itemView: View) : SearchAuthorItemViewHolder(itemView) {
    private val authorMore = itemView.findViewById<TextView>(R.id.searchTopAuthorMore)

    fun bindData(item: CommonPageVideo, position: Int, authorCount: Int, tabUrl: String) {
        // Calls the two-argument bindData inherited from SearchAuthorItemViewHolder, not this
        // overload.
        bindData(item, tabUrl)
        // The count is the format argument of search_top_author_more, so 12 matching authors put
        // 12 into the string.
        authorMore.text = itemView.context.getString(R.string.search_top_author_more, authorCount)
        authorMore.setOnClickListener { postEvent(VideoSearchAuthorEvents()) }
    }
}
