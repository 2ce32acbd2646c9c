/*
 * Loads pages of JSON by handing a page number and size, plus the fixed url and parameters, to a
 * BaseAPIClient that is injected from the context's Kodein container at construction.
 */
package com.pritenor.library.datacollection.datamodule.network

import android.content.Context
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.android.appKodein
import org.json.JSONObject
import rx.Observable

open class NetworkDataRepository(val context: Context, val url: String, val paramsMap: Map<String, String>): KodeinInjected {

    override val injector = KodeinInjector()

    /**
     * This is filled in only when inject runs in the init block below.
     */
    val apiClient: BaseAPIClient by injector.typed.instance(object : TypeReference<BaseAPIClient>() {}, null)


    init {
        // Inject dependencies from the Kodein container bound to the context
        inject(context.appKodein())
    }

    /**
     * Both page arguments pass through unchanged, so the client sets how pages are counted.
     */
    fun loadPageList(pageNum: Int, pageSize: Int): Observable<JSONObject> {
        return apiClient.getListFromNetwork(pageNum, pageSize, url, paramsMap)
    }
}
