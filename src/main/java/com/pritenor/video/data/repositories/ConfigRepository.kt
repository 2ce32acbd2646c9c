/*
 * Fetches start-up configuration over GET and parses each reply with Gson into its model type
 * through the shared generic load helper. Every public call comes in two forms: one returns the
 * Observable, the other subscribes a given Subscriber to it with unsafeSubscribe. Only the ad
 * config sends a parameter, the video id; the other two calls send an empty map.
 */
package com.pritenor.video.data.repositories

/*
 * Endpoints called here (APIClient adds the device and user query to every URL; a GET also gets
 * page_no and page_size, 0 and 10 unless given, which these endpoints ignore). Every reply is a
 * JSON object; any HTTP status but 200 is an error.
 *
 * LAUNCH_CONFIG_URL   GET   /api/launch/config
 *     params:  none
 *     reads:   data.image.url (the picture above the feed when pulling down; "" = none),
 *              data.exposure_rate.value (float 0..1, share of a card that must be on screen to
 *              count as exposed), data.session_report.value (1 = report sessions)
 * CONF_CP_LIST_URL    GET   /api/cp/all
 *     params:  none
 *     reads:   data.enable (0 = ignore the list), data.over_time (epoch seconds the list is good
 *              until), data.cp_list (each {id, package_url: the package name of the provider's
 *              app in the market})
 * CONF_SHOW_AD_URL    GET   /api/conf/showad
 *     params:  vid
 *     reads:   data.status (0 = no "no ads" offer on this video), data.ad (the CommonAdvert a tap
 *              opens)
 */

import android.content.Context
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.AdConfInfo
import com.pritenor.video.data.models.jsondata.ConfigInfo
import com.pritenor.video.data.models.jsondata.CpConfInfo
import com.pritenor.video.util.GsonHelper
import rx.Observable
import rx.Subscriber

/**
 * Start-up configuration: launch config, content providers, the per-video "no ads" offer. The
 * Subscriber overloads feed a caller's own Observable.create.
 */
class ConfigRepository(val appContext: Context, val apiClient: APIClient) {

    /** The launch config: pull-down image, exposure rate, session report switch. */
    fun loadConfig(): Observable<ConfigInfo> {
        return load(APIUrl.LAUNCH_CONFIG_URL, APIMap.newParamMap(), ConfigInfo::class.java)
    }

    /** [loadConfig] fed into the caller's subscriber. */
    fun loadConfig(subscriber: Subscriber<in ConfigInfo>) {
        // unsafeSubscribe hands the events straight to the caller's subscriber, without the
        // SafeSubscriber wrapper. That wrapper would unsubscribe the subscriber when this stream
        // ends, which would cut off a subscriber that belongs to the caller's own
        // Observable.create.
        loadConfig().unsafeSubscribe(subscriber)
    }

    /** The content providers and how long the list is good for. */
    fun loadCpConfig(): Observable<CpConfInfo> {
        return load(APIUrl.CONF_CP_LIST_URL, APIMap.newParamMap(), CpConfInfo::class.java)
    }

    /** [loadCpConfig] fed into the caller's subscriber. */
    fun loadCpConfig(subscriber: Subscriber<in CpConfInfo>) {
        loadCpConfig().unsafeSubscribe(subscriber)
    }

    /** The "no ads" offer shown on the video's detail page. */
    fun loadAdConfig(videoId: String): Observable<AdConfInfo> {
        val params = APIMap.newParamMap()
        params["vid"] = videoId
        return load(APIUrl.CONF_SHOW_AD_URL, params, AdConfInfo::class.java)
    }

    /** [loadAdConfig] fed into the caller's subscriber. */
    fun loadAdConfig(videoId: String, subscriber: Subscriber<in AdConfInfo>) {
        loadAdConfig(videoId).unsafeSubscribe(subscriber)
    }

    /**
     * The reply JSONObject is serialised back to text so Gson can map the whole of it, data
     * included, onto type. For example, ConfigInfo::class.java yields a ConfigInfo. A reply that
     * Gson cannot map surfaces as onError.
     */
    private fun <T> load(url: String, params: MutableMap<String, String>, type: Class<T>): Observable<T> {
        return apiClient.doGetRequest(url, params)
                .map { reply ->
                    GsonHelper.getInstance().fromJson(reply.toString(), type)
                }
    }
}
