/*
 * Holds the search state: the current keyword and page for paging results, plus the history list
 * stored in preferences and mirrored in a BehaviorSubject. Network calls go through onMain, which
 * runs them on the io scheduler and delivers results on the main thread. Every history edit reads
 * the subject's current value, changes the list, and writes it to both preferences and the
 * subject, so historyChanges subscribers see each new JSON string.
 */
package com.pritenor.video.data.viewmodel

import android.content.Context
import com.pritenor.video.data.models.jsondata.HotWord
import com.pritenor.video.data.models.jsondata.SearchList
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.repositories.SearchRepository
import com.pritenor.video.util.MJson
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The search page's data: hot words and results from the backend (delivered on the main thread),
 * and the search history, kept newest first as a JSON array string in the app's preferences.
 */
class SearchViewModel(context: Context) {
    private val searchRepository = SearchRepository(context)
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    /**
     * The subject is seeded from preferences, or with an empty array when nothing is stored, so
     * history() always has a JSON array to parse and new subscribers receive the current value
     * immediately.
     */
    private val historySubject = BehaviorSubject.create(preferences.getString(KEY_HISTORY, "[]"))
    private var keyword = ""
    private var pageNo = 1
    private val pageSize = 10

    /** The stored history (a JSON array string) now and after every change. */
    fun historyChanges(): Observable<String> = historySubject.asObservable()

    fun loadHistory(): Observable<List<String>> = Observable.just(history())

    fun loadHotWords(): Observable<List<HotWord>> = onMain(searchRepository.getHotSearch())

    /** The first page of results for searchStr; [loadMore] goes on from it. */
    fun search(searchStr: String): Observable<SearchList> {
        keyword = searchStr
        pageNo = 1
        return onMain(searchRepository.getSearchResult(keyword, pageNo, pageSize))
    }

    /**
     * pageNo is incremented before the call, so the first loadMore after search asks for page 2
     * with the same keyword. A reply without data yields an empty list instead of null.
     */
    fun loadMore(): Observable<ArrayList<CommonPageVideo>> =
            onMain(searchRepository.getSearchResult(keyword, ++pageNo, pageSize).map { it.data?.page_data ?: ArrayList() })

    fun isEmptyResult(searchList: SearchList): Boolean = searchList.data?.page_data.isNullOrEmpty()

    /**
     * Removing the key before inserting it keeps each key once and moves a repeated search to the
     * front: ["b","a"] plus "a" becomes ["a","b"].
     */
    fun saveHistory(key: String) {
        val list = history()
        list.remove(key)
        list.add(0, key)
        storeHistory(list)
    }

    /**
     * The list is written back even when nothing was removed. The emitted Boolean says whether
     * text was present, and only its first occurrence is removed.
     */
    fun deleteHistory(text: String): Observable<Boolean> {
        val list = history()
        val removed = list.remove(text)
        storeHistory(list)
        return Observable.just(removed)
    }

    fun clearHistory() = storeHistory(ArrayList())

    private fun history(): ArrayList<String> =
            ArrayList(MJson.getInstance().fromJson(historySubject.value, Array<String>::class.java).toList())

    private fun storeHistory(list: List<String>) {
        val json = MJson.getInstance().toGson(list)
        // apply writes the preferences asynchronously, but the subject receives the new value at
        // once, so history() sees the change immediately.
        preferences.edit().putString(KEY_HISTORY, json).apply()
        historySubject.onNext(json)
    }

    private fun <T> onMain(observable: Observable<T>): Observable<T> =
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        const val PREFERENCES = "search"
        const val KEY_HISTORY = "search_history"
    }
}
