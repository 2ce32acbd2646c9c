/*
 * Sends subscribe and unsubscribe actions and fetches the three paged lists around subscriptions.
 * The two actions share postAuthor, which sends the author's id as a JSON body and maps the reply
 * to a Boolean with ActionResultMapper. The three lists share loadPage, which sets page_no and
 * page_size from its arguments and parses the reply with Gson into the model class passed in. No
 * state is kept between calls, so the caller tracks which page comes next.
 */
package com.pritenor.video.data.repositories

/*
 * Endpoints called here (APIClient adds the device and user query, which names the signed-in
 * user, to every URL; a GET also gets page_no and page_size). Every reply is a JSON object; any
 * HTTP status but 200 is an error. Subscribing, unsubscribing and my list need a signed-in user;
 * signed out, the two feeds answer as for someone with no subscriptions.
 *
 * VIDEO_SUBSCRIBE_ADD_AUTHOR      POST (JSON body)   /api/subscribe_add/1
 *     params:  author_id
 *     reads:   data.result (1 = subscribed)
 * VIDEO_SUBSCRIBE_REMOVE_AUTHOR   POST (JSON body)   /api/subscribe_remove/1
 *     params:  author_id
 *     reads:   data.result (1 = unsubscribed)
 * VIDEO_SUBSCRIBE_VIDEO_URL       GET   /api/sub/1/list
 *     params:  page_no (from 1), page_size
 *     reads:   data.data (the newest videos of the subscribed authors, CommonPageVideo cards)
 * VIDEO_SUBSCRIBE_SUGGEST_URL     GET   /api/sub/1/rec
 *     params:  page_no (from 1), page_size
 *     reads:   data.data (suggested authors: each {author: CommonAuthor, videos: CommonPageVideo
 *              cards})
 * VIDEO_SUBSCRIBE_LIST_AUTHOR     GET   /api/subscribe_list/1
 *     params:  page_no (from 1), page_size
 *     reads:   data.page_data (each {author: CommonAuthor}, the subscribed authors)
 */

import android.content.Context
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.SubscribeList
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggest
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeVideo
import com.pritenor.video.util.GsonHelper
import rx.Observable

/**
 * Subscribing to authors, and the lists around subscriptions.
 */
class SubscribeRepository(val appContext: Context, val apiClient: APIClient) {

    /** Subscribes the signed-in user to the author; emits true when done. */
    fun subscribe(author: CommonAuthor): Observable<Boolean> {
        return postAuthor(APIUrl.VIDEO_SUBSCRIBE_ADD_AUTHOR, author)
    }

    /** Ends the signed-in user's subscription to the author; emits true when done. */
    fun unsubscribe(author: CommonAuthor): Observable<Boolean> {
        return postAuthor(APIUrl.VIDEO_SUBSCRIBE_REMOVE_AUTHOR, author)
    }

    /** One page (from 1) of videos from the subscribed authors. */
    fun loadSubscribeVideoList(pageNo: Int, pageSize: Int): Observable<SubscribeVideo> {
        return loadPage(APIUrl.VIDEO_SUBSCRIBE_VIDEO_URL, pageNo, pageSize, SubscribeVideo::class.java)
    }

    /** One page (from 1) of suggested authors with some of their videos. */
    fun loadSuggestList(pageNo: Int, pageSize: Int): Observable<SubscribeSuggest> {
        return loadPage(APIUrl.VIDEO_SUBSCRIBE_SUGGEST_URL, pageNo, pageSize, SubscribeSuggest::class.java)
    }

    /** One page (from 1) of the authors the user subscribes to. */
    fun loadMyList(pageNo: Int, pageSize: Int): Observable<SubscribeList> {
        return loadPage(APIUrl.VIDEO_SUBSCRIBE_LIST_AUTHOR, pageNo, pageSize, SubscribeList::class.java)
    }

    private fun postAuthor(url: String, author: CommonAuthor): Observable<Boolean> {
        val params = APIMap.newParamMap()
        // Only the author's id is read from CommonAuthor, so an instance that holds just the id is
        // enough for either action.
        params["author_id"] = author.id
        // ActionResultMapper decides the emitted Boolean from the reply. A non-200 status counts
        // as an error, so it reaches onError instead of producing false.
        return apiClient.doPostRequest(url, params, BaseAPIClient.MEDIA_TYPE_JSON)
                .map(ActionResultMapper)
    }

    /**
     * Page numbers pass through unchanged, so pageNo 1 with pageSize 20 sends "1" and "20". The
     * type parameter lets this one helper produce SubscribeVideo, SubscribeSuggest and
     * SubscribeList.
     */
    private fun <T> loadPage(url: String, pageNo: Int, pageSize: Int, type: Class<T>): Observable<T> {
        val params = APIMap.newParamMap()
        params["page_no"] = pageNo.toString()
        params["page_size"] = pageSize.toString()
        return apiClient.doGetRequest(url, params)
                .map { reply ->
                    GsonHelper.getInstance().fromJson(reply.toString(), type)
                }
    }
}
