/*
 * Pages through one author's community posts. The author and isTop are fixed at construction, so
 * every request sends the same filter along with the page counter inherited from ListViewModel.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.data.models.jsondata.CommunityList
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.repositories.CommunityListRepository

import rx.Observable

class CommunityListViewModel(context: Context, val author: CommonAuthor, private val isTop: Boolean) : ListViewModel<CommunityList>(context) {

    private val communityListRepository: CommunityListRepository by instance()

    override fun loadRefreshData(): Observable<CommunityList> {
        // Resetting to page 1 before the call makes a refresh restart the list, however far it had
        // been paged.
        updatePageNoByRefresh()
        return communityListRepository.loadCommunityList(pageNo, pageSize, author, isTop)
    }

    override fun loadMoreData(): Observable<CommunityList> {
        updatePageNoByLoadMore()
        return communityListRepository.loadCommunityList(pageNo, pageSize, author, isTop)
    }
}
