package com.pritenor.video.data.repositories

/*
 * Endpoints called here (APIClient adds the device and user query to every URL; a GET also gets
 * page_no and page_size, 0 and 10 unless given). Every reply is a JSON object; any HTTP status
 * but 200 is an error.
 *
 * VIDEO_DETAIL_API_URL           GET   /api/video/4
 *     videoDetail:  params vid, page_no=1, page_size=1
 *                   reads data.video (a CommonVideo; null or absent = unknown video)
 *     getVideoInfo: params vid, page_no=1, page_size=AppConfig.pageSize()
 *                   reads data.video and data.page_data (the related videos, CommonPageVideo
 *                   cards, first page)
 * VIDEO_SEARCH_KEYWORD_API_URL   GET   /api/search_keyword/1
 *     params:  none
 *     reads:   data.keyword (the word shown in the home search box; "" or absent = none)
 * NEWS_COUNT_API_URL             GET   /api/user/msg/count   (sign-in required)
 *     params:  none
 *     reads:   data.comment_count, data.like_count, data.total_count (unread replies, unread
 *              likes and their sum, as decimal strings)
 */

import android.content.Context
import com.pritenor.video.AppConfig
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.SearchKeyword
import com.pritenor.video.data.models.jsondata.VideoInfo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.jsondata.news.NewsCount
import com.pritenor.video.util.GsonHelper
import rx.Observable

/**
 * One-off reads: a video's details and related list, the default search word, unread counts.
 */
class BusinessRepository(val appContext: Context, val apiClient: APIClient) {

    /**
     * The video's details, or null when the backend does not know it.
     */
    fun videoDetail(videoId: String): Observable<CommonVideo?> {
        return loadVideoInfo(videoId, 1).map { it.data?.video }
    }

    /**
     * The video's details with the first page of its related videos.
     */
    fun getVideoInfo(videoId: String): Observable<VideoInfo> {
        return loadVideoInfo(videoId, AppConfig.pageSize())
    }

    /**
     * The default search word; "" when there is none.
     */
    fun observeSearchKeyword(): Observable<String> {
        return apiClient.doGetRequest(APIUrl.VIDEO_SEARCH_KEYWORD_API_URL, APIMap.newParamMap())
                .map { reply ->
                    val keyword = GsonHelper.getInstance().fromJson(reply.toString(), SearchKeyword::class.java)
                    keyword.data?.keyword ?: ""
                }
    }

    /**
     * The signed-in user's unread message counts.
     */
    fun getNewsCount(): Observable<NewsCount> {
        return apiClient.doGetRequest(APIUrl.NEWS_COUNT_API_URL, APIMap.newParamMap())
                .map { reply ->
                    GsonHelper.getInstance().fromJson(reply.toString(), NewsCount::class.java)
                }
    }

    private fun loadVideoInfo(videoId: String, pageSize: Int): Observable<VideoInfo> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        params["page_no"] = 1.toString()
        params["page_size"] = pageSize.toString()
        return apiClient.doGetRequest(APIUrl.VIDEO_DETAIL_API_URL, params)
                .map { reply ->
                    GsonHelper.getInstance().fromJson(reply.toString(), VideoInfo::class.java)
                }
    }
}
