/*
 * Draws the author of a search card: the avatar through Glide with a placeholder, the name and
 * counts, and the subscribe button set with the author and tabUrl. A tap posts
 * ClickToCommunityEvent. The class is open so the top result card can reuse this binding and add
 * its own link.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.ClickToCommunityEvent
import com.pritenor.video.ui.widget.SubscribeView
import com.pritenor.video.util.app.postEvent

/**
 * An author found by a search (the author of the card's first item): avatar, name, counts and the
 * subscribe button; a tap opens the author page.
 */
open class SearchAuthorItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val authorImage = itemView.findViewById<ImageView>(R.id.authorItemImage)
    private val authorName = itemView.findViewById<TextView>(R.id.authorItemName)
    private val authorInfo = itemView.findViewById<TextView>(R.id.authorItemInfo)
    private val subscribeView = itemView.findViewById<SubscribeView>(R.id.authorItemSubscribe)

    fun bindData(item: CommonPageVideo, tabUrl: String) {
        // The card must hold at least one item; an empty card_data throws.
        val author = item.card_data[0].author
        Glide.with(itemView.context).load(author.poster_url).placeholder(R.drawable.default_user_image_background).into(authorImage)
        authorName.text = author.name
        // author_item_info takes the video count first, then the subscriber count.
        authorInfo.text = itemView.context.getString(R.string.author_item_info, author.video_count, author.sub_count)
        subscribeView.setAuthorValue(author, tabUrl)
        // Setting the listener on each bind replaces the one left by the holder's previous author.
        itemView.setOnClickListener { postEvent(ClickToCommunityEvent(author)) }
    }
}
