/*
 * Fetches the video-detail page's ads from the network and keeps the last response in memory, so
 * the page can ask for ads by slot position. getAdCollection builds the request, creates a new
 * collection, and subscribes to it on an IO thread with results delivered on the main thread. Each
 * non-empty response replaces adList and posts the position-999 ad as an event. The getters then
 * search that list. getAdCollection must run before observerUpdate or unObserverUpdate, because
 * adCollection is lateinit.
 */
package com.pritenor.video.ad.manager

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.log.AppLogger
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.ObserverVideoAdvertData
import com.pritenor.video.data.collections.VideoDetailAdvertListCollection
import com.pritenor.video.data.models.jsondata.BannerAdvert
import com.pritenor.video.events.VideoDetailCommentAdEvents
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.recordCalculateEvent
import com.pritenor.video.util.recordCountEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VideoDetailAdManager {
    companion object {
        /**
         * Position codes for slots outside the 0..99 range that getVideoListAdvert keeps, so none
         * of these ads is counted by getSize.
         */
        val COMMENT_FIRST_AD = 100
        val COMMENT_LIST_AD = 900
        val COMMENT_MINI_AD = 999

        fun get(): VideoDetailAdManager {
            return Inner.instance
        }

        // The names the callers in ui/ use for the same instance.
        fun getInstance(): VideoDetailAdManager = get()
        /**
         * JvmName is needed because the property's default JVM getter would be getInstance(),
         * which would clash with the function above.
         */
        @get:JvmName("instanceProperty") val instance: VideoDetailAdManager get() = get()
    }

    /**
     * Holder object, so the single instance is created the first time get() touches Inner.
     */
    private object Inner {
        val instance = VideoDetailAdManager()
    }

    private lateinit var adCollection: VideoDetailAdvertListCollection<BannerAdvert>
    /**
     * The ads from the most recent non-empty response. It is null until the first one arrives.
     */
    private var adList: ArrayList<BannerAdvert>? = null

    /**
     * Only the first ad at position 999 is posted, and the loop stops there. An empty or null list
     * posts nothing.
     */
    private fun parserCommentAdList(adList: ArrayList<BannerAdvert>?, videoId: String?) {
        adList?.let {
            for (index in 0..(adList.size - 1)) {
                if (adList[index].position == COMMENT_MINI_AD) {
                    postEvent(VideoDetailCommentAdEvents(adList[index].ad))
                    break
                }
            }
        }
    }

    /**
     * Keeps ads whose position is from 0 to 99 inclusive, in their original order. For example,
     * positions [0, 100, 5, 999] give [0, 5].
     */
    private fun getVideoListAdvert(adData: ArrayList<BannerAdvert>?): ArrayList<BannerAdvert> {
        val result = ArrayList<BannerAdvert>()
        adData?.let {
            if (adData.size > 0) {
                adData
                        .filter { it.position in 0..(99) }
                        .forEach { result.add(it) }
            }
        }
        return result
    }

    /**
     * Counts the list ads in the given list, not in the stored adList.
     */
    fun getSize(adList: ArrayList<BannerAdvert>?): Int {
        val result = getVideoListAdvert(adList)
        return result.size
    }

    /**
     * 开始请求广告
     */
    fun getAdCollection(context: Context, videoId: String?): VideoDetailAdvertListCollection<BannerAdvert> {
        // Emptying the old list makes every getter return null until the new response arrives.
        adList?.clear()
        val option = APIMap.createParams()
        videoId?.let {
            option["vid"] = videoId
        }
        val repository = NetworkDataRepository(context.applicationContext, APIUrl.VIDEO_DETAIL_AD_URL, option)
        val eventLabel = "requestVideoDetailAds"
        recordCountEvent(eventLabel, "requestVideoDetailAdsCount")
        // Each call replaces the collection, so later observerUpdate and unObserverUpdate calls
        // act on this new one.
        adCollection = VideoDetailAdvertListCollection<BannerAdvert>(repository)
        val startTime = adCollection.time
        AppLogger.info("AdDataRepoIml", "getAd: $startTime")
        adCollection.observerUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ observerVideoAdvertData: ObserverVideoAdvertData ->
                    AppLogger.info("AdDataRepoIml", "has ad: $startTime")
                    val params = HashMap<String, String>()
                    // Whole seconds since the collection's time, using integer division, so a gap
                    // of 2500 ms records "2".
                    params.put("time", (((SystemClock.uptimeMillis() - startTime) / 1000).toString()))
                    recordCalculateEvent("ad", "request", 1L, params)
                    // Elvis binds tighter than ">", so a null dataList counts as 0 and goes to the
                    // no-data branch.
                    if (observerVideoAdvertData.advertInfo.dataList?.size ?: 0 > 0) {
                        recordCountEvent("realResponseVideoDetailAds", "realResponseVideoDetailAdsCount")
                        adList = observerVideoAdvertData.advertInfo.dataList
                        parserCommentAdList(adList, videoId)
                    } else {
                        Log.w("AdDataRepoIml", "no data: $startTime")
                        recordCountEvent("realResponseVideoDetailAds", "realResponseError")
                    }
                }, {
                    Log.w("AdDataRepoIml", "error response: $startTime")
                    recordCountEvent("realResponseVideoDetailAds", "realResponseError")
                })
        return adCollection
    }

    /**
     * Throws if getAdCollection has never run, because adCollection is lateinit.
     */
    fun observerUpdate(): Observable<ObserverVideoAdvertData> {
        return adCollection.observerUpdate()
    }

    /**
     * Removing an ad here hides it from every getter and from getSize().
     */
    fun remove(banner: BannerAdvert) {
        adList?.remove(banner)
    }

    /**
     * Stops updates only on the collection made by the latest getAdCollection call.
     */
    fun unObserverUpdate() {
        AppLogger.debug("AdDataRepoIml", "unobs: ${adCollection.time}")
        adCollection.unObserverUpdate()
    }

    /**
     * Returns the first ad at position 100, or null.
     */
    fun getFirstAdvert(): BannerAdvert? {
        adList?.let {
            if (adList!!.size > 0) {
                for (item in adList!!) {
                    if (item.position == COMMENT_FIRST_AD) {
                        return item
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first ad at position 900, or null.
     */
    fun getTitleAdvert(): BannerAdvert? {
        adList?.let {
            if (adList!!.size > 0) {
                for (item in adList!!) {
                    if (item.position == COMMENT_LIST_AD) {
                        return item
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first ad at position 0, or null.
     */
    fun getTopAdvert(): BannerAdvert? {
        adList?.let {
            if (adList!!.size > 0) {
                for (item in adList!!) {
                    if (item.position == 0) {
                        return item
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first ad at positions 1 to 99. For example, positions [0, 7, 3] give the ad at
     * 7.
     */
    fun getBottomAdvert(): BannerAdvert? {
        val validAds = getVideoListAdvert(adList)
        for (item in validAds) {
            if (item.position != 0) {
                return item
            }
        }
        return null
    }

    /**
     * Counts the stored ads at positions 0 to 99.
     */
    fun getSize(): Int {
        val validAds = getVideoListAdvert(adList)
        return validAds.size
    }

    // The names the callers in ui/ use for the members above.
    fun loadAdvertCollection(context: Context, videoId: String?): VideoDetailAdvertListCollection<BannerAdvert> = getAdCollection(context, videoId)
    fun observeAdvertUpdate(): Observable<ObserverVideoAdvertData> = observerUpdate()
    /**
     * Calls unObserverUpdate, so the same lateinit rule applies here.
     */
    fun release() = unObserverUpdate()
    fun getAdvert(): BannerAdvert? = getTopAdvert()
    /**
     * Read-only view of the position-100 ad, the same as getFirstAdvert().
     */
    val bannerAdvert: BannerAdvert? get() = getFirstAdvert()
    fun removeAd(banner: BannerAdvert) = remove(banner)

}
