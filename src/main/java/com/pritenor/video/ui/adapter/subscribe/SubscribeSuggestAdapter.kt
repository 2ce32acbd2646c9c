/*
 * Lists suggested authors, one SuggestHolder per row, each built on a SubscribeSuggestCard view.
 * Binding depends on the row's place: row 0 may carry the nothing-subscribed note, and the last
 * row carries the link to the subscription manager. A change of mHaveNoData or of the list length
 * therefore needs those rows redrawn.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.pritenor.video.BaseActivity
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggestDataList
import com.pritenor.video.ui.adapter.KRefreshListAdapter
import com.pritenor.video.ui.card.SubscribeSuggestCard
import com.pritenor.video.ui.fragment.subscribe.SubscribeManagerFragmentKt
import rx.Subscription

/**
 * Suggested authors on the subscription tab, each with a few of their videos. With
 * [mHaveNoData] the first row says there is nothing subscribed yet; the last row leads to the
 * subscription manager.
 */
class SubscribeSuggestAdapter(val context: Context, val tabUrl: String) : KRefreshListAdapter<SubscribeSuggestDataList>() {
    /**
     * Changing it notifies nothing; redraw row 0 afterwards, for example with
     * flexNotifyDataSetChanged(0).
     */
    var mHaveNoData = false

    /**
     * Hands over a copy, so later changes to the caller's list don't reach the adapter.
     */
    fun setData(list: List<SubscribeSuggestDataList>) = addHeaderItems(ArrayList(list))

    /** Redraws the rows from start on. */
    fun flexNotifyDataSetChanged(start: Int) = notifyItemRangeChanged(start, itemCount - start)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SuggestHolder(SubscribeSuggestCard(parent.context).createView())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When getAt gives no item, binding is skipped and the holder keeps what it showed before.
        val item = getAt(position) ?: return
        (holder as SuggestHolder).bind(item, position == 0 && mHaveNoData, position == size() - 1, tabUrl)
    }

    class SuggestHolder(itemView: View) : SubscribeItemViewHolder(itemView) {
        private val subscribeNoAuthor by lazy(NoAuthorTextLookup(itemView))
        private val subscribeSuggestFindMore by lazy(SuggestFindMoreTextLookup(itemView))
        private val videos = itemView.findViewById<LinearLayout>(R.id.subscribeSuggestVideos)
        private var subscription: Subscription? = null

        fun bind(item: SubscribeSuggestDataList, noAuthor: Boolean, last: Boolean, tabUrl: String) {
            bindAuthor(item.author, tabUrl)
            // Drops the listener for the author this recycled holder showed before, so that
            // author's subscribe changes no longer reach the old item.
            subscription?.unsubscribe()
            subscription = subscribeView.observeSubscribe().subscribe(AuthorChangeListener(item), ErrorIgnorer)
            subscribeNoAuthor.visibility = if (noAuthor) View.VISIBLE else View.GONE
            // Cleared first, because a recycled holder still holds the previous author's video
            // titles.
            videos.removeAllViews()
            for (video in item.videos) {
                val title = TextView(itemView.context)
                // A video with no card_data gives a null title, which shows as empty text.
                title.text = video.card_data.firstOrNull()?.video_title
                videos.addView(title)
            }
            subscribeSuggestFindMore.visibility = if (last) View.VISIBLE else View.GONE
            // Only a BaseActivity context can open the manager; with any other context the tap
            // does nothing.
            subscribeSuggestFindMore.setOnClickListener {
                (itemView.context as? BaseActivity)?.start(SubscribeManagerFragmentKt.createSubscribeManagerFragment())
            }
        }
    }
}
