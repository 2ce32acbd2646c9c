/*
 * Keeps the paging state of one feed tab and turns the repository calls into refresh, load more
 * and cache operations. pageNo and refreshedFromCache are shared across calls: a refresh resets
 * both, a load more advances the page, and saveVideoList reads the flag so that a list shown from
 * the database is not written back. Cache writes are held in a CompositeSubscription that release
 * clears; release is also called on ON_DESTROY when this object observes a lifecycle.
 */
package com.pritenor.video.data.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import app.log.AppLogger
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.AppConfig
import com.pritenor.video.data.models.jsondata.VideoList
import com.pritenor.video.data.models.jsondata.VideoListData
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.repositories.VideoListRepository
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The feed of one home tab: a refresh asks the backend for the newest page (falling back to the
 * pages cached in the database when the backend can't be reached), load more asks for the next
 * page, and refreshed pages are cached for the next start.
 */
class HomeListViewModel(context: Context, val tabId: String) : KodeinInjected, BaseViewModel {

    override val injector = KodeinInjector()

    /**
     * Injection happens during construction, so videoListRepository, which instance() resolves on
     * first access, is usable once the constructor returns.
     */
    init {
        inject(context.appKodein())
    }

    private val videoListRepository: VideoListRepository by instance()

    private val subscription = CompositeSubscription()

    /** Pages count from 1: a refresh loads page 1, each load more the next one. */
    private var pageNo = 1

    /** The last refresh came from the database, so there is nothing new to cache. */
    private var refreshedFromCache = false

    /**
     * [exposeStr] reports the videos the user has seen since the last request (session_actions).
     */
    fun refreshVideoList(exposeStr: String): Observable<VideoList> {
        pageNo = 1
        refreshedFromCache = false
        // A refresh passes true where load more passes false. Any failure of the network call is
        // replaced by the cached list, so the subscriber receives a VideoList instead of an error,
        // unless the database read fails too.
        return videoListRepository.loadVideoList(tabId, pageNo, AppConfig.getPageSize(), true, exposeStr)
                .onErrorResumeNext { error ->
                    AppLogger.log("refresh of tab $tabId failed, showing the cached list: $error")
                    // The flag is set inside map, at the moment the cached list is emitted, so a
                    // later saveVideoList refuses to write those same rows back to the database.
                    loadCachedVideoList().map { cached ->
                        refreshedFromCache = true
                        VideoList().apply { data = VideoListData().apply { page_data = ArrayList(cached) } }
                    }
                }
    }

    fun loadMoreVideoList(exposeStr: String): Observable<VideoList> {
        // The page advances before the request, so the first load more after a refresh asks for
        // page 2. doOnError steps back, so the next attempt asks for the same page again.
        pageNo++
        return videoListRepository.loadVideoList(tabId, pageNo, AppConfig.getPageSize(), false, exposeStr)
                // A page that failed is asked for again by the next load more.
                .doOnError { pageNo-- }
    }

    /** The tab's cached feed, in the order it was cached. */
    fun loadCachedVideoList(): Observable<List<CommonPageVideo>> =
            videoListRepository.loadVideoListFromDb(tabId, 1, AppConfig.countCache.count())

    /** Caches a refreshed page in front of the tab's cached feed. */
    fun saveVideoList(tabId: String, videoList: VideoList) {
        // Lists that came from the database and replies without data are skipped. The write runs
        // on the io scheduler, and a failure is only logged.
        if (refreshedFromCache || videoList.data == null) return
        subscription.add(videoListRepository.saveVideoListToDb(tabId, videoList)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { AppLogger.log("caching tab $tabId failed: $it") }))
    }

    override fun release() {
        // clear unsubscribes pending cache writes but leaves the composite usable, so
        // saveVideoList can still add writes after release.
        subscription.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }
}
