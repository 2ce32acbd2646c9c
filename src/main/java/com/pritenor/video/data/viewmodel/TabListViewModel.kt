/*
 * Holds a list of tabs and loads it through a fallback chain: network first, then the local
 * database, then a bundled JSON file. Both getItem (when the list is empty) and observeUpdate
 * start a new load. A result with non-null data replaces tabs and pushes its size into subject,
 * which callers watch to learn when getCount and getItem change. Every load is added to one
 * CompositeSubscription, which release leaves untouched.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context
import app.log.AppLogger
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.data.models.TabItemModel
import com.pritenor.video.data.models.jsondata.TabList
import com.pritenor.video.data.models.jsondata.Tabs
import com.pritenor.video.data.repositories.TabListRepository
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

class TabListViewModel(val context: Context): KodeinInjected, BaseViewModel {

    override val injector = KodeinInjector()

    init {
        inject(context.appKodein())
    }
    /**
     * Resolved from the injector filled in init, so it is only usable after inject has run.
     */
    private val tabRepository: TabListRepository by instance()

    var tabs: List<Tabs> = emptyList()
    var subscription: CompositeSubscription = CompositeSubscription()
    /**
     * A BehaviorSubject replays the latest count, so a subscriber that arrives after a load still
     * receives the size.
     */
    var subject: BehaviorSubject<Int> = BehaviorSubject.create()

    fun getCount(): Int {
        return tabs.size
    }

    /**
     * Returns null and starts a load while tabs is empty; otherwise position must lie in 0 until
     * getCount().
     */
    fun getItem(position: Int): TabItemModel? {
        var tabModel: TabItemModel? = null
        if (tabs.isEmpty()) {
            triggerLoad()
        } else {
            tabModel = TabItemModel()
            tabModel.id = tabs[position].tab_id
            tabModel.name = tabs[position].tab_name
            tabModel.icon = tabs[position].tab_icon
        }
        return tabModel
    }

    override fun release() {
        // no-op
    }

    fun observeUpdate(): Observable<Int> {
        triggerLoad()
        return subject
    }

    private fun triggerLoad() {
        // Once the composite is unsubscribed, no further load starts.
        if (!subscription.isUnsubscribed) {
            // Errors from the network or database stage are replaced by an empty TabList, so the
            // next flatMap falls through to its own fallback instead of ending the chain.
            val s = Observable
                    .create<Boolean>(TriggerOnSubscribe)
                    // load tabs from network
                    .flatMap { tabRepository.loadTabListFromNetwork() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext { tabRepository.getObservableTabList(TabList()) }
                    // update db
                    .flatMap { tabList ->
                        if (tabList?.data != null) {
                            // The network result is written to the database before it is passed
                            // on.
                            tabRepository.updateDbTabList(tabList)
                            tabRepository.getObservableTabList(tabList)
                        } else {
                            tabRepository.loadTabListFromDb()
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext { tabRepository.getObservableTabList(TabList()) }
                    // load from built-in file
                    .flatMap { tabList ->
                        if (tabList?.data != null) {
                            tabRepository.getObservableTabList(tabList)
                        } else {
                            tabRepository.loadTabListFromFile("top_tabs.json", context)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { tabList ->
                                if (tabList?.data != null) {
                                    // Runs on the main thread because of the preceding observeOn.
                                    tabs = tabList.data!!.tabs!!
                                    subject.onNext(tabList.data!!.tabs!!.size)
                                }
                            },
                            ErrorLogger::logError
                    )
            subscription.add(s)
        }
    }

    /**
     * Emits a single true and completes, so each chain runs its stages once.
     */
    private object TriggerOnSubscribe : Observable.OnSubscribe<Boolean> {
        override fun call(subscriber: Subscriber<in Boolean>) {
            subscriber.onNext(true)
            subscriber.onCompleted()
        }
    }

    /**
     * Only errors from the file stage reach here; they are logged and subject emits nothing.
     */
    private object ErrorLogger {
        fun logError(err: Throwable) {
            AppLogger.error("ERROR: " + err)
        }
    }
}
