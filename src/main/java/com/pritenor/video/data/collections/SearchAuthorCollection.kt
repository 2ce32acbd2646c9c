/*
 * Pages author search results from the network: each page is parsed into a SearchAuthor, published
 * on a BehaviorSubject for listeners, and its page_data returned as the page's items, or an empty
 * list when it is null.
 */
package com.pritenor.video.data.collections

import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.response.FixedPagedList
import com.pritenor.video.AppConfig
import com.pritenor.video.data.models.jsondata.SearchAuthor
import com.pritenor.video.util.GsonHelper
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * 获取用户
 */
class SearchAuthorCollection<E>(dataRepository: NetworkDataRepository) : FixedPagedList<E>(dataRepository, AppConfig.searchAuthorPrefetchCount(), AppConfig.pageSize()) {
    /**
     * Keeps the latest parsed reply, which a new subscriber gets first; a failed load pushes an
     * empty SearchAuthor, so this stream does not end with the error.
     */
    val subject = BehaviorSubject.create<SearchAuthor>()

    override fun fetchPage(batchIndex: Int, batchSize: Int): Observable<List<E>> {
        val index = batchIndex + 1
        setPrefetchCount(index)
        return network.loadPageList(prefetchCount(), batchSize).map { reply ->
            val result = GsonHelper.getInstance().fromJson(reply.toString(), SearchAuthor::class.java)
            subject.onNext(result)
            // A reply whose data is null throws here, and that error reaches doOnError.
            if (result.data!!.page_data != null) result.data!!.page_data as List<E> else mutableListOf<E>()
        }.doOnError {
            subject.onNext(SearchAuthor())
        }
    }

    fun observeUpdate(): Observable<SearchAuthor> {
        return subject
    }
}
