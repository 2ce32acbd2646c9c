/*
 * Reads, writes and deletes a locally cached video list keyed by tab id, and fetches the same list
 * from the server's home list endpoint. Each database method wraps an asynchronous query callback
 * in an RxJava Observable, so nothing runs until it is subscribed, and each subscription starts a
 * fresh query. Server methods build a parameter map, send a GET through the injected client and
 * map the raw response to a VideoList with the shared Gson instance. Every database query filters
 * on TAB_ID, so one tab's rows are never read or deleted through another tab's id.
 */
package com.pritenor.video.data.repositories

import android.text.TextUtils
import app.log.AppLogger
import com.pritenor.video.AppConfig
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.db.DbVideoList
import com.pritenor.video.data.models.jsondata.VideoList
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.util.GsonHelper
import com.sabres.SabresException
import com.sabres.SabresObject
import com.sabres.CountCallback
import com.sabres.DeleteCallback
import com.sabres.FindCallback
import rx.Observable
import rx.Subscriber

/**
 * Network calls go through apiClient, and database access goes through DbVideoList's static query
 * and save helpers, so the class holds no state of its own.
 */
class VideoListRepository(val apiClient: APIClient) {
    /**
     * 删除数据库中的数据
     */
    fun deleteDbVideo(tabId: String): Observable<Boolean> {
        // Finds every row of the tab first, then deletes them in one batch. An empty tab counts as
        // success: it emits true and completes without calling delete.
        return Observable.create<Boolean> { subscriber ->
            DbVideoList.getQuery().whereEqualTo(DbVideoList.TAB_ID, tabId).findInBackground(object : FindCallback<DbVideoList> {
                override fun done(results: List<DbVideoList>?, e: SabresException?) {
                    if (e == null) {
                        if (results != null && results.size > 0) {
                            SabresObject.deleteAllInBackground(results, object : DeleteCallback {
                                override fun done(e: SabresException?) {
                                    subscriber.onNext(true)
                                    subscriber.onCompleted()
                                }
                            })
                        } else {
                            AppLogger.log("db中的数据为空，取消.......")
                            subscriber.onNext(true)
                            subscriber.onCompleted()
                        }
                    } else {
                        AppLogger.log("获取db缓存数据出现错误.........")
                        subscriber.onError(e)
                    }
                }
            })
        }
    }

    /**
     * 从数据库中加载缓存的视频列表
     */
    fun loadVideoListFromDb(tabId: String, pageNo: Int, pageSize: Int): Observable<List<CommonPageVideo>> {
        // Pages are counted from 1. Rows are sorted by VIDEO_INDEX and (pageNo - 1) * pageSize of
        // them are skipped, so pageNo 3 with pageSize 20 skips 40 rows and returns at most the
        // next 20.
        return Observable.create<List<CommonPageVideo>> { subscriber ->
            DbVideoList.getQuery().whereEqualTo(DbVideoList.TAB_ID, tabId).orderByAscending(DbVideoList.VIDEO_INDEX)
                    .setSkip((pageNo.dec()) * pageSize)
                    .setLimit(pageSize)
                    .findInBackground(object : FindCallback<DbVideoList> {
                        override fun done(results: List<DbVideoList>?, e: SabresException?) {
                            if (e == null && results != null) {
                                // Each row stores its video as a JSON string, which is parsed back
                                // into a CommonPageVideo while keeping the query's VIDEO_INDEX
                                // order. An empty result yields an empty list rather than an
                                // error.
                                val list = results.indices.map {
                                    GsonHelper.getInstance().fromJson(results[it].getVideoInfo(), CommonPageVideo::class.java)
                                }
                                AppLogger.log("$tabId   从db中恢复${list.size}条数据.........")
                                subscriber.onNext(list)
                                subscriber.onCompleted()
                            } else {
                                AppLogger.log("从db中恢复数据出现错误..........")
                                // Reached on a query error, and also when results is null with no
                                // error.
                                subscriber.onError(e)
                            }
                        }

                    })
        }
    }


    /**
     * 从服务器中加载数据
     */
    fun loadVideoList(tabId: String, pageNo: Int, pageSize: Int, isLoadSuggest: Boolean): Observable<VideoList> {
        // Delegates with an empty session, which the full overload treats as absent, so
        // session_actions is left out of the request.
        return loadVideoList(tabId, pageNo, pageSize, isLoadSuggest, "")
    }

    /**
     * 从服务器中加载数据
     */
    fun loadVideoList(tabId: String, pageNo: Int, pageSize: Int, isLoadSuggest: Boolean, session: String): Observable<VideoList> {
        var params = APIMap.createParams()
        params.put("tab_id", tabId)
        params.put("page_no", pageNo.toString())
        params.put("page_size", pageSize.toString())

        // The pull flag is added only for suggestion loads. A normal page request omits it
        // entirely.
        if (isLoadSuggest) {
            params.put("pull", 1.toString())
        }
        if (!TextUtils.isEmpty(session)) {
            params.put("session_actions", session)
        }
        // The response is turned back into a string and parsed by Gson, and a parse failure inside
        // map reaches subscribers through onError.
        return apiClient.doGetRequest(APIUrl.HOME_LIST_API_URL, paramsMap = params).map {
            GsonHelper.getInstance().fromJson(it.toString(), VideoList::class.java)
        }
    }


    /**
     * 将加载的数据缓存到数据库中
     */
    fun saveVideoListToDb(tabId: String, data: VideoList): Observable<Boolean> {
        // The save runs synchronously inside the subscribe call, on whichever thread subscribes.
        // Any exception it throws becomes onError instead of escaping.
        return Observable.create<Boolean> { subscriber ->
            try {
                DbVideoList.saveHotVideoList(data, tabId, true)
                subscriber.onNext(true)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * 删除数据库中指定的视频
     */
    fun deleteVideo(tabId: String, videoId: String): Observable<Boolean> {
        // Uses the same find-then-delete pattern as deleteDbVideo, narrowed to one VIDEO_ID within
        // the tab. A video that is not cached still emits true.
        return Observable.create<Boolean> { subscriber ->
            DbVideoList.getQuery()
                    .whereEqualTo(DbVideoList.TAB_ID, tabId)
                    .whereEqualTo(DbVideoList.VIDEO_ID, videoId)
                    .findInBackground(object : FindCallback<DbVideoList> {
                        override fun done(list: List<DbVideoList>?, e: SabresException?) {
                            if (e == null) {
                                if (list != null && list.size > 0) {
                                    SabresObject.deleteAllInBackground(list, object : DeleteCallback {
                                        override fun done(e: SabresException?) {
                                            subscriber.onNext(true)
                                            subscriber.onCompleted()
                                        }
                                    })
                                } else {
                                    AppLogger.log("db中的数据为空，取消.......")
                                    subscriber.onNext(true)
                                    subscriber.onCompleted()
                                }
                            } else {
                                AppLogger.log("获取db缓存数据出现错误.........")
                                subscriber.onError(e)
                            }
                        }

                    })
        }
    }


    /**
     * 获取猜你喜欢的视频
     */
    fun getSuggestVideo(tabId: String, isBigRefresh: Boolean): Observable<VideoList> {
        // Always requests the first page with pull set and page_size from AppConfig, which matches
        // loadVideoList(tabId, 1, AppConfig.getPageSize(), true) without a session.
        val apiMap = APIMap.createParams()
        apiMap.put("tab_id", tabId)
        apiMap.put("pull", 1.toString())
        apiMap.put("page_no", 1.toString())
        if (isBigRefresh) {
            apiMap.put("page_size", AppConfig.getPageSize().toString())
        } else {
            apiMap.put("page_size", AppConfig.getPageSize().toString())
        }
        return apiClient.doGetRequest(APIUrl.HOME_LIST_API_URL, paramsMap = apiMap).map {
            GsonHelper.getInstance().fromJson(it?.toString(), VideoList::class.java)
        }
    }


    /**
     * Unlike the other database methods, this one returns no Observable. The caller supplies the
     * subscriber, which receives the tab's row count as an Int and then completes, or receives
     * onError.
     */
    fun loadDataCountFromDb(tabId:String,subscriber: Subscriber<in Int>) {
        DbVideoList.getQuery().whereEqualTo(DbVideoList.TAB_ID, tabId).countInBackground(object: CountCallback {
            override fun done(count: Long?, e: SabresException?) {
                if(e==null){
                    subscriber.onNext(count!!.toInt())
                    subscriber.onCompleted()
                }else{
                    subscriber.onError(e)
                }
            }

        })
    }
}
