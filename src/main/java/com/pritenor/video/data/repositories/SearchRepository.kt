/*
 * Fetches video search data over HTTP through an APIClient built from the given Context. It gets
 * the hot search words and paged search results. Each response is turned back into a string and
 * parsed by MJson into a model inside an Observable map.
 */
package com.pritenor.video.data.repositories

import android.content.Context
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.HotWord
import com.pritenor.video.data.models.jsondata.HotWordInfo
import com.pritenor.video.data.models.jsondata.SearchList
import com.pritenor.video.util.MJson
import rx.Observable

class SearchRepository(val mContext: Context) {
    private val mApiClient = APIClient(mContext)

    /**
     * Only the hotword list is emitted, not the wrapper. If the response has no data, the !!
     * throws inside map and the Observable reports it through onError.
     */
    fun getHotSearch(): Observable<List<HotWord>> =
            mApiClient.doGetRequest(APIUrl.VIDEO_SEARCH_HOTWORD_API_URL)
                    .map {
                        val hotWordInfo = MJson.getInstance().fromJson(it.toString(), HotWordInfo::class.java)
                        hotWordInfo.data!!.hotword
                    }

    fun getSearchResult(searchContent: String, pageNum: Int, pageSize: Int): Observable<SearchList> {
        // A fresh parameter map is built per call, and the numbers go out as decimal strings:
        // pageNum 2 with pageSize 20 becomes page_no=2 and page_size=20.
        val map = APIMap.newParamMap()
        map["q"] = searchContent
        map["page_no"] = pageNum.toString()
        map["page_size"] = pageSize.toString()
        return mApiClient.doGetRequest(APIUrl.VIDEO_SEARCH_API_URL, map)
                .map {
                    MJson.getInstance().fromJson(it.toString(), SearchList::class.java)
                }
    }

}
