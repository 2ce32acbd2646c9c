/*
 * Base class for paged list view models. Each subclass builds its repository request from pageNo
 * and pageSize, resetting or advancing the page before the call.
 */
package com.pritenor.video.data.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein

import rx.Observable
import rx.subscriptions.CompositeSubscription

abstract class ListViewModel<E>(context: Context) : KodeinInjected, BaseViewModel {

    override val injector = KodeinInjector()

    var pageNo = 1
    open var pageSize: Int = 10 //默认10条翻页

    val compositeSubscription = CompositeSubscription()

    init {
        val appKodein: Kodein = context.appKodein()
        // Fills the subclass properties declared with by instance() from the application Kodein;
        // they can only be used after this runs.
        this.inject(appKodein)
    }

    override fun release() {
        // clear() unsubscribes what was added but keeps the composite usable.
        compositeSubscription.clear()
    }

    abstract fun loadRefreshData(): Observable<E>

    abstract fun loadMoreData(): Observable<E>

    open fun updatePageNoByRefresh(){
        this.pageNo = 1
    }

    open fun updatePageNoByLoadMore(){
        // Example: a refresh then two load-mores request pages 1, 2 and 3. The counter moves when
        // the request is built, whatever its outcome.
        this.pageNo++
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.release()
    }
}
