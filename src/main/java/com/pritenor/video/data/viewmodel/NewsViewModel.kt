/*
 * Serves two paged lists, news comments and news likes, from one repository. Both share the single
 * inherited pageNo, so a load-more continues from whichever list last moved the counter.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.data.models.jsondata.news.NewsCommentList
import com.pritenor.video.data.models.jsondata.news.NewsLikeList
import com.pritenor.video.data.repositories.NewsRepository

import rx.Observable

class NewsViewModel(context: Context) : ListViewModel<NewsCommentList>(context) {
    private val newsRepository: NewsRepository by instance()

    override fun loadRefreshData(): Observable<NewsCommentList> {
        updatePageNoByRefresh()
        return newsRepository.loadNewsCommentList(pageNo, pageSize)
    }

    override fun loadMoreData(): Observable<NewsCommentList> {
        updatePageNoByLoadMore()
        return newsRepository.loadNewsCommentList(pageNo, pageSize)
    }

    /**
     * Call this before loadNewsLikeMoreData after using the comment list; otherwise the likes
     * would page on from the comments' page number.
     */
    fun loadNewsLikeRefreshData(): Observable<NewsLikeList> {
        updatePageNoByRefresh()
        return newsRepository.loadNewsLikeList(pageNo, pageSize)
    }


    fun loadNewsLikeMoreData(): Observable<NewsLikeList> {
        updatePageNoByLoadMore()
        return newsRepository.loadNewsLikeList(pageNo, pageSize)
    }
}
