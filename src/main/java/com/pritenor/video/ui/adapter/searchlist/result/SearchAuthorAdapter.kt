/*
 * Adapter for paged author search results whose init block builds a network-backed
 * SearchAuthorCollection for query q, registers a header delegate and a fallback author delegate,
 * and listens for each loaded page. Row count, view types and binding all read from that
 * collection, and a page shorter than the page size trims its total count so the list ends there.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.pritenor.library.datacollection.response.DataObserver
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.listener.ListenerProxies
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.SearchAuthorCollection
import com.pritenor.video.data.models.jsondata.SearchAuthor
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.RVAdapter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchAuthorAdapter(val context: Context, val q: String, val tabUrl: String) : RVAdapter() {

    var mDataCollection: SearchAuthorCollection<CommonPageVideo>

    init {
        val param = APIMap.createParams()
        param.put("q", q)

        val repository = NetworkDataRepository(context, APIUrl.VIDEO_SEARCH_AUTHOR_API_URL, param)
        mDataCollection = SearchAuthorCollection(repository)

        // Starts with an unbounded total so rows keep being requested until a short page shows
        // where the real end is.
        mDataCollection.setTotalCount(Int.MAX_VALUE)

        delegatesManager.addDelegate(SearchAuthorHeaderDelegate())

        // Any position the header delegate does not claim is drawn as an author row.
        delegatesManager.setFallbackDelegate(SearchAuthorItemDelegate<CommonPageVideo>(tabUrl))

        // data events reach this adapter through a listener proxy
        mDataCollection.registerObserver(
                ListenerProxies.create(mDataCollection, DataObserver::class.java, this))

        mDataCollection.observeUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.data.page_data == null || it.data.page_data.size < mDataCollection.pageSize()) { // an empty page ends the list where that page would start
                        // For example, with a page size of 20, page 3 holding 5 items gives (3 -
                        // 1) * 20 + 5 = 45.
                        val newLastIndex = (it.data.page_no - 1) * mDataCollection.pageSize() + it.data.page_data.size
                        // The count changes only when the new end is below the current size, so a
                        // repeated or larger end leaves the list as it is.
                        if (newLastIndex < mDataCollection.size) {
                            mDataCollection.setTotalCount(newLastIndex)
                            notifyDataSetChanged()
                        }
                    }
                }, { })
    }

    override fun getItemCount(): Int {
        return mDataCollection.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(mDataCollection, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(mDataCollection, position)
    }

    fun observeUpdate(): Observable<SearchAuthor> {
        return mDataCollection.observeUpdate()
    }

    /**
     * Restarts the search: dropping cached pages and resetting the total before asking for
     * position 0 lets the first page load again and a new end be found.
     */
    fun load() {
        mDataCollection.evictAll()
        mDataCollection.setTotalCount(Int.MAX_VALUE)
        mDataCollection.onLoadPosition(0)
    }
}
