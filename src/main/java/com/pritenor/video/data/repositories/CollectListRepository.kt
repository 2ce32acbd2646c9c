/*
 * Fetches one page of the collect list. It starts from the shared common parameters, adds paging
 * values as strings, sends a GET and parses the reply.
 */
package com.pritenor.video.data.repositories

import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.CollectList

import rx.Observable

class CollectListRepository(val apiClient: APIClient) {

    fun loadCollectList(pageNo: Int, pageSize: Int) : Observable<CollectList> {
        val parameters = APIMap.commonParams()
        parameters["page_no"] = pageNo.toString()
        parameters["page_size"] = pageSize.toString()

        // A failure thrown by the mapper reaches subscribers as onError.
        return apiClient.doGetRequest(APIUrl.VIDEO_LOVE_LIST, parameters)
                .map(CollectListMapper)
    }
}
