/*
 * Backs three paged subscription lists: subscribed videos, suggestions and the user's own list.
 * Each has a refresh and load-more pair that passes the page counter to SubscribeRepository. All
 * three share one pageNo, so after using another list, refresh a list before paging it.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.data.models.jsondata.SubscribeList
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggest
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeVideo
import com.pritenor.video.data.repositories.SubscribeRepository

import rx.Observable

class SubscribeViewModel(context: Context) : ListViewModel<SubscribeVideo>(context) {

    private val subscribeRepository: SubscribeRepository by instance()

    override fun loadRefreshData(): Observable<SubscribeVideo> {
        updatePageNoByRefresh()
        return subscribeRepository.loadSubscribeVideoList(pageNo, pageSize)
    }

    override fun loadMoreData(): Observable<SubscribeVideo> {
        updatePageNoByLoadMore()
        return subscribeRepository.loadSubscribeVideoList(pageNo, pageSize)
    }

    /**
     * Example: after two loadMoreData calls pageNo is 3; this resets it to 1 so suggestions start
     * from their first page.
     */
    fun loadSuggestRefreshData(): Observable<SubscribeSuggest> {
        updatePageNoByRefresh()
        return subscribeRepository.loadSuggestList(pageNo, pageSize)
    }


    fun loadSuggestMoreData(): Observable<SubscribeSuggest> {
        updatePageNoByLoadMore()
        return subscribeRepository.loadSuggestList(pageNo, pageSize)
    }

    fun loadMyRefreshData(): Observable<SubscribeList> {
        updatePageNoByRefresh()
        return subscribeRepository.loadMyList(pageNo, pageSize)
    }


    /**
     * Advances the shared counter first, so with pageSize 10 the first call after
     * loadMyRefreshData asks for page 2.
     */
    fun loadMyMoreData(): Observable<SubscribeList> {
        updatePageNoByLoadMore()
        return subscribeRepository.loadMyList(pageNo, pageSize)
    }


}
