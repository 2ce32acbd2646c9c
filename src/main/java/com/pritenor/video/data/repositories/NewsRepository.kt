/*
 * Fetches paged comment and like messages from the server. Both methods build the same page_no and
 * page_size query map, send a GET through APIClient to their own URL, and map the JSON object
 * result to a model with Gson. Paging values pass through unchanged as strings, and request errors
 * reach the subscriber as the Observable's error.
 */
package com.pritenor.video.data.repositories

import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.news.NewsCommentList
import com.pritenor.video.data.models.jsondata.news.NewsLikeList
import com.pritenor.video.util.GsonHelper
import org.json.JSONObject
import rx.Observable
import rx.functions.Func1

/**
 * 消息列表仓库
 */
class NewsRepository(val apiClient: APIClient) {

    /**
     * 获取评论消息
     */
    fun loadNewsCommentList(pageNo: Int, pageSize: Int): Observable<NewsCommentList> {
        val params = APIMap.createMap()
        // Both values are sent as decimal strings exactly as given, with no check on range.
        params["page_no"] = pageNo.toString()
        params["page_size"] = pageSize.toString()
        return apiClient.doGetRequest(APIUrl.NEWS_COMMENT_API_URL, params)
                .map(Func1<JSONObject, NewsCommentList> {
                    // The JSON object is turned back into text so that Gson can bind it to
                    // NewsCommentList.
                    GsonHelper.getInstance().fromJson(it.toString(), NewsCommentList::class.java)
                })
    }

    /**
     * 获取点赞消息
     */
    fun loadNewsLikeList(pageNo: Int, pageSize: Int): Observable<NewsLikeList> {
        val params = APIMap.createMap()
        params["page_no"] = pageNo.toString()
        params["page_size"] = pageSize.toString()
        return apiClient.doGetRequest(APIUrl.NEWS_LIKE_API_URL, params)
                .map(Func1<JSONObject, NewsLikeList> {
                    GsonHelper.getInstance().fromJson(it.toString(), NewsLikeList::class.java)
                })
    }

}
