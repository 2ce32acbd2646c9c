/*
 * Sends one-off actions on a single video and keeps the dislike and report reason lists. The two
 * reason fetches check the reply's shape and, when it is valid, store the whole reply in
 * DislikeTagCache or ReportListCache, which getDislikeTagKeys and getReportItems read back.
 * Fetches, dislikes, reports and play counts pass through launch, which starts them on the io
 * scheduler at once and caches the outcome. Collecting and uncollecting are returned without
 * launch. Several public names are aliases that forward to one shared call.
 */
package com.pritenor.video.data.repositories

/*
 * Endpoints called here (APIClient adds the device and user query to every URL; a GET also gets
 * page_no and page_size, 0 and 10 unless given, which these endpoints ignore). Every reply is a
 * JSON object; any HTTP status but 200 is an error.
 *
 * VIDEO_DISLIKE_TAGS_GET   GET   /api/fb/no_interest_tag/1
 *     params:  none
 *     reads:   data: array of strings, the dislike reasons in display order; "$category" and
 *              "$author" are placeholders the app fills with the video's category / author name.
 *              The whole reply is kept (DislikeTagCache) and replaces R.array.dislike_default_tags.
 * VIDEO_REPORT_ITEMS_GET   GET   /api/fb/tip_off_tag/1
 *     params:  none
 *     reads:   data: array of {id: string, tag: string}, the report reasons in display order.
 *              The whole reply is kept (ReportListCache) and replaces
 *              R.array.video_report_default_items(_ids).
 * VIDEO_DISLIKE_POST       POST (JSON body)   /api/fb/no_interest/1
 *     params:  vid, tags (the chosen dislike tags as listed by no_interest_tag, joined by ",")
 *     reads:   data.result (1 = stored)
 * VIDEO_REPORT_POST        POST (JSON body)   /api/fb/tip_off/1
 *     params:  vid, tag_id (the chosen report ids, joined by ",")
 *     reads:   data.result (1 = stored)
 * VIDEO_LOVE_ADD           POST (JSON body)   /api/user/love/add/1   (sign-in required)
 *     params:  vid
 *     reads:   data.result (1 = the video is in the user's collection)
 * VIDEO_LOVE_DEL           POST (JSON body)   /api/user/love/del/1   (sign-in required)
 *     params:  vid
 *     reads:   data.result (1 = the video is out of the user's collection)
 * VIDEO_PLAY_API_URL       POST (JSON body)   /api/count/play/incr
 *     params:  vid
 *     reads:   data.result (1 = counted)
 */

import android.content.Context
import android.text.TextUtils
import app.log.AppLogger
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.DislikeTagCache
import com.pritenor.video.data.models.ReportListCache
import com.pritenor.video.data.models.ReportModel
import org.json.JSONObject
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Actions on one video (collect, dislike, report, play count) and the dislike/report reasons.
 */
class VideoRepository(private val appContext: Context, val apiClient: APIClient) {

    /**
     * Both caches are lazy, so neither is built until a reason list is fetched or read.
     */
    private val dislikeTagCache by lazy { DislikeTagCache(appContext) }

    private val reportListCache by lazy { ReportListCache(appContext) }

    /** The application context, for the texts of the dislike reasons. */
    fun getContext(): Context = appContext

    /**
     * Fetches the dislike reasons and keeps them for [getDislikeTagKeys]. Sent at once; emits true
     * when a new list was stored.
     */
    fun loadDislikeTags(): Observable<Boolean> {
        val request = apiClient.doGetRequest(APIUrl.VIDEO_DISLIKE_TAGS_GET, APIMap.newParamMap())
                .map { reply ->
                    // Kept only when data is an array of strings, the shape DislikeTagCache reads
                    val tags = reply.optJSONArray("data")
                    // The array must be non-empty and every entry must be a string. For example,
                    // ["a","b"] is stored, while [] or ["a", 3] leaves the previous list in place
                    // and emits false.
                    val valid = tags != null && tags.length() > 0
                            && (0 until tags.length()).all { tags.opt(it) is String }
                    if (valid) {
                        dislikeTagCache.save(reply.toString())
                    }
                    // A reply that fails the check is not an error; the emitted false only says
                    // the cache did not change.
                    valid
                }
        return launch(request, "dislike tags")
    }

    /**
     * Fetches the report reasons and keeps them for [getReportItems]. Sent at once; emits true when a new
     * list was stored.
     */
    fun loadReportItems(): Observable<Boolean> {
        val request = apiClient.doGetRequest(APIUrl.VIDEO_REPORT_ITEMS_GET, APIMap.newParamMap())
                .map { reply ->
                    // Kept only when every entry has the string id and tag ReportListCache reads
                    val items = reply.optJSONArray("data")
                    // Every entry must be an object whose id and tag are both strings. A single
                    // entry such as {id: 3, tag: "x"} rejects the whole list and keeps the
                    // previous one.
                    val valid = items != null && items.length() > 0 && (0 until items.length()).all {
                        val item = items.opt(it)
                        item is JSONObject && item.opt("id") is String && item.opt("tag") is String
                    }
                    if (valid) {
                        reportListCache.save(reply.toString())
                    }
                    valid
                }
        return launch(request, "report items")
    }

    /** The dislike reasons: the fetched ones, or the bundled defaults. */
    fun getDislikeTagKeys(): List<String> = dislikeTagCache.get()

    /** The report reasons: the fetched ones, or the bundled defaults. */
    fun getReportItems(): List<ReportModel> = reportListCache.get()

    /**
     * Tells the backend the user does not want videos like this one, for the given reasons. Sent
     * at once; emits true when the backend stored it.
     */
    fun dislike(videoId: String, tags: Array<String>): Observable<Boolean> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        // The tags are joined with commas, so ["a","b"] is sent as "a,b" and an empty array sends
        // an empty string.
        params["tags"] = TextUtils.join(",", tags)
        return launch(post(APIUrl.VIDEO_DISLIKE_POST, params), "dislike")
    }

    /** [dislike] under the name the feed card calls. */
    fun dislikeVideo(videoId: String, tags: Array<String>): Observable<Boolean> = dislike(videoId, tags)

    /** [dislike] under the name the detail list item calls. */
    fun reportDislike(videoId: String, tags: Array<String>): Observable<Boolean> = dislike(videoId, tags)

    /**
     * Reports the video for the given report ids. Sent at once; emits true when the backend stored
     * it.
     */
    fun reportVideo(videoId: String, reportIds: Array<String>): Observable<Boolean> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        // The report ids are joined the same way, so ["2","5"] is sent as "2,5".
        params["tag_id"] = TextUtils.join(",", reportIds)
        return launch(post(APIUrl.VIDEO_REPORT_POST, params), "report")
    }

    /** Adds the video to the user's collection; sent on subscription. */
    fun loveVideo(videoId: String): Observable<Boolean> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        // Unlike the other actions this one skips launch, so the caller decides when to subscribe
        // and how to handle a failure.
        return post(APIUrl.VIDEO_LOVE_ADD, params)
    }

    /** Removes the video from the user's collection; sent on subscription. */
    fun unloveVideo(videoId: String): Observable<Boolean> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        return post(APIUrl.VIDEO_LOVE_DEL, params)
    }

    /**
     * Counts one play of the video. Sent at once; emits true when the backend counted it.
     */
    fun addVisitRecord(videoId: String): Observable<Boolean> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        return launch(post(APIUrl.VIDEO_PLAY_API_URL, params), "play count")
    }

    /** [addVisitRecord] under the name the inline player calls. */
    fun markVideoViewed(videoId: String): Observable<Boolean> = addVisitRecord(videoId)

    private fun post(url: String, params: MutableMap<String, String>): Observable<Boolean> {
        // Shared by every action in this class: the params go as a JSON body, and
        // ActionResultMapper turns the reply into the emitted Boolean.
        return apiClient.doPostRequest(url, params, BaseAPIClient.MEDIA_TYPE_JSON)
                .map(ActionResultMapper)
    }

    /**
     * Starts the request now, for callers that do not subscribe; the returned Observable replays
     * its outcome. A failure is only logged here.
     */
    private fun <T> launch(request: Observable<T>, what: String): Observable<T> {
        // subscribeOn moves the request to the io scheduler, and cache() lets only the first
        // subscription, the one just below, run it. Later subscribers replay that value or error
        // instead of sending the request again.
        val shared = request.subscribeOn(Schedulers.io()).cache()
        // Subscribing here starts the request now. The logging onError also stops a failure from
        // reaching RxJava's default handling, which throws when no onError is given.
        shared.subscribe({ }, { AppLogger.log("$what failed: $it") })
        return shared
    }
}
