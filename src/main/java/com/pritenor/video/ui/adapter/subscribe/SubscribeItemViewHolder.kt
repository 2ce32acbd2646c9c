/*
 * Binds an author into a reusable row: the avatar through Glide, the name, the counts, the
 * subscribe button, and a tap that posts ClickToCommunityEvent. bind unpacks a subscription page
 * entry. Subclasses call bindAuthor directly with their own author and then observe subscribeView.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.SubscribePageData
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.events.ClickToCommunityEvent
import com.pritenor.video.ui.widget.SubscribeView
import com.pritenor.video.util.app.postEvent

/**
 * An author row (my subscriptions, suggested authors): avatar, name, counts and the subscribe
 * button; a tap opens the author page.
 */
open class SubscribeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val authorImage = itemView.findViewById<ImageView>(R.id.authorItemImage)
    private val authorName = itemView.findViewById<TextView>(R.id.authorItemName)
    private val authorInfo = itemView.findViewById<TextView>(R.id.authorItemInfo)
    /**
     * Public so subclasses can observe subscribe changes once bindAuthor has given the button its
     * author.
     */
    val subscribeView: SubscribeView = itemView.findViewById(R.id.authorItemSubscribe)

    fun bind(data: SubscribePageData, tabUrl: String) = bindAuthor(data.author, tabUrl)

    fun bindAuthor(author: CommonAuthor, tabUrl: String) {
        Glide.with(itemView.context).load(author.poster_url).placeholder(R.drawable.default_user_image_background).into(authorImage)
        authorName.text = author.name
        // The string takes the video count, then the subscriber count, as in the search author
        // row.
        authorInfo.text = itemView.context.getString(R.string.author_item_info, author.video_count, author.sub_count)
        subscribeView.setAuthorValue(author, tabUrl)
        itemView.setOnClickListener { postEvent(ClickToCommunityEvent(author)) }
    }
}
