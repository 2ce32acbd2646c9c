/*
 * Pages through the collect list: each load first updates the page number through the base class,
 * then asks the injected repository for that page with pageSize.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.models.jsondata.CollectList
import com.pritenor.video.data.repositories.CollectListRepository
import rx.Observable

class CollectListViewModel(context: Context) : ListViewModel<CollectList>(context) {

    private class CollectListRepositoryType : TypeReference<CollectListRepository>()

    /**
     * The repository is resolved lazily through the injector by its type token, with a null tag.
     */
    private val collectListRepository by injector.typed.instance(CollectListRepositoryType(), null)

    override fun loadMoreData(): Observable<CollectList> {
        updatePageNoByLoadMore()
        return collectListRepository.loadCollectList(pageNo, pageSize)
    }

    override fun loadRefreshData(): Observable<CollectList> {
        updatePageNoByRefresh()
        return collectListRepository.loadCollectList(pageNo, pageSize)
    }
}
