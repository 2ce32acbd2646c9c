/*
 * Loads one page of an author's community list. It adds the author's id, name, cp and video id
 * plus paging values to the common parameters, picks an endpoint from isTop, then GETs the result
 * and maps it to CommunityList.
 */
package com.pritenor.video.data.repositories

import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.CommunityList
import com.pritenor.video.data.models.jsondata.common.CommonAuthor

import rx.Observable

class CommunityListRepository(val apiClient: APIClient) {

    fun loadCommunityList(pageNo: Int, pageSize: Int, author: CommonAuthor, isTop: Boolean) : Observable<CommunityList> {
        val parameters = APIMap.commonParams()
        // Every author value is copied from the given CommonAuthor, so its fields decide what the
        // server filters on.
        parameters["author_id"] = author.id
        parameters["author_name"] = author.name
        parameters["author_cp"] = author.cp
        parameters["page_no"] = pageNo.toString()
        parameters["page_size"] = pageSize.toString()
        parameters["vid"] = author.videoId

        var url : String
        if (isTop) {
            url = APIUrl.COMMUNITY_NEW_API_URL
        } else {
            url = APIUrl.COMMUNITY_TOP_API_URL
        }

        // Both endpoints receive an identical parameter map; only the URL differs.
        return apiClient.doGetRequest(url, parameters)
                .map(CommunityListMapper)
    }
}
