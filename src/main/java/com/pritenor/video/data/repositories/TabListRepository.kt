/*
 * Supplies the home tab list as Observables from a network API, a bundled asset JSON file, a
 * locally stored database row, or a list already in memory. It can also replace the stored row.
 * Network and asset data are parsed by MJson into a TabList. The database keeps the list as a JSON
 * string, which updateDbTabList writes and loadTabListFromDb reads back.
 */
package com.pritenor.video.data.repositories

import android.content.Context
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.db.DbTabList
import com.pritenor.video.data.models.jsondata.TabList
import com.pritenor.video.util.MJson
import com.sabres.SabresException
import com.sabres.SabresObject
import com.sabres.DeleteCallback
import rx.Observable
import java.nio.charset.Charset

class TabListRepository(val apiClient: APIClient) {

    fun loadTabListFromNetwork(): Observable<TabList> {
        return apiClient.doGetRequest(APIUrl.HOME_TAB_API_URL, APIMap.newParamMap())
                .map { jsonObject ->
                    MJson.getInstance().fromJson(jsonObject.toString(), TabList::class.java)
                }
    }

    /**
     * Parses the same way as the network path, but the input is already a string read from assets.
     * A failed read or parse reaches subscribers through onError.
     */
    fun loadTabListFromFile(fileName: String, context: Context): Observable<TabList> {
        return getFromAssets(fileName, context)
                .map { jsonObject ->
                    MJson.getInstance().fromJson(jsonObject, TabList::class.java)
                }
    }

    // Reads the whole asset file and emits it as a UTF-8 string.
    private fun getFromAssets(fileName: String, context: Context): Observable<String> {
        return Observable.create<String> { subscriber ->
            try {
                val inputStream = context.resources.assets.open(fileName)
                // The buffer is sized from available() and filled by one read call. The stream is
                // closed by use before anything is emitted.
                val buffer = ByteArray(inputStream.available())
                inputStream.use { it.read(buffer) }
                subscriber.onNext(String(buffer, Charset.forName("UTF-8")))
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    fun updateDbTabList(tabList: TabList) {
        // Replacement runs in steps: query the stored rows, delete them, then save the new list as
        // JSON inside the delete callback, so the save comes after the delete. If the query
        // reports an error, nothing is deleted or saved.
        DbTabList.query.findInBackground { dbTabLists: List<DbTabList>?, e: SabresException? ->
            if (e == null) {
                SabresObject.deleteAllInBackground(dbTabLists, object : DeleteCallback {
                    override fun done(e: SabresException?) {
                        DbTabList.saveTabList(MJson.getInstance().toGson(tabList))
                    }
                })
            }
        }
    }

    fun loadTabListFromDb(): Observable<TabList> {
        return Observable.create<TabList> { subscriber ->
            DbTabList.query.findInBackground { tabLists: List<DbTabList>?, e: SabresException? ->
                if (tabLists != null && tabLists.size > 0) {
                    val dbTabList = tabLists[0]
                    val realTabList = MJson.getInstance().fromJson(dbTabList.tabList, TabList::class.java)
                    subscriber.onNext(realTabList)
                    subscriber.onCompleted()
                } else {
                    subscriber.onNext(TabList())
                    subscriber.onCompleted()
                }
            }
        }
    }

    /**
     * Emits the given list once and completes, so an in-memory list can be used wherever the other
     * loaders' Observables are.
     */
    fun getObservableTabList(tabList: TabList): Observable<TabList> {
        return Observable.create<TabList> { subscriber ->
            subscriber.onNext(tabList)
            subscriber.onCompleted()
        }
    }

}
