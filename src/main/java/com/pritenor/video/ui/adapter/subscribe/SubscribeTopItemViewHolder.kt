/*
 * Binds a suggested author in the manager list and hides the divider on the last row. It listens
 * to the row's subscribe button through AuthorChangeListener.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.view.View
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggestDataList
import rx.Subscription

/**
 * A suggested author in the subscription manager; subscribing to it posts
 * SubscribeSuggestDoSubscribeEvents. The last row has no divider.
 */
class SubscribeTopItemViewHolder(itemView: View) : SubscribeItemViewHolder(itemView) {
    private val line = itemView.findViewById<View>(R.id.subscribeTopLine)
    private var subscription: Subscription? = null

    fun bind(item: SubscribeSuggestDataList, isLast: Boolean, tabUrl: String) {
        bindAuthor(item.author, tabUrl)
        line.visibility = if (isLast) View.GONE else View.VISIBLE
        // Ends the previous item's listener first, so a recycled holder reports only for its
        // current author.
        subscription?.unsubscribe()
        subscription = subscribeView.observeSubscribe().subscribe(AuthorChangeListener(item), ErrorIgnorer)
    }
}
