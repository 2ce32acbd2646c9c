/*
 * Fetches video ad details over HTTP as RxJava observables and turns each JSON response into a
 * CommonVideoDetailAd. The pre, pause and middle requests share one path through requestAd and
 * differ only in the pos value they send. The test request goes to its own URL and sends no pos.
 * Every response passes through mapAdJsonData, so a response with no attached ads reaches
 * subscribers as an error.
 */
package com.pritenor.video.ad.manager.iml

import android.content.Context
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.pritenor.video.ad.manager.AdDataRepo
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.common.CommonVideoDetailAd
import com.pritenor.video.util.GsonHelper
import com.pritenor.video.videoplayer.ads.exceptions.AdsLoadException
import org.json.JSONObject
import rx.Observable

class AdDataRepoIml(context: Context) : KodeinInjected, AdDataRepo {
    override val injector = KodeinInjector()

    init {
        inject(context.appKodein())
    }

    private var apiClient = APIClient(context)

    // Throws AdsLoadException when the response carries no attached ads
    private fun mapAdJsonData(json: JSONObject): CommonVideoDetailAd {
        val ad = GsonHelper.getInstance().fromJson(json.toString(), CommonVideoDetailAd::class.java)
        if (ad == null || ad.data == null || ad.data.attach_ad == null
                || ad.data.attach_ad.ad == null || ad.data.attach_ad.ad.size <= 0) {
            // Because this throws inside an Rx map operator, RxJava delivers it to subscribers as
            // onError instead of letting it escape the call.
            throw AdsLoadException()
        }

        return ad
    }

    private fun requestAd(vid: String, pos: String): Observable<CommonVideoDetailAd> {
        val map = APIMap.commonParams()
        map["vid"] = vid
        // An empty pos leaves the parameter out of the request. The three public callers always
        // pass a non-empty value.
        if (!pos.isEmpty()) {
            map["pos"] = pos
        }
        return apiClient.doGetRequest(APIUrl.VIDEO_ADVERT_DETAIL_URL, map)
                .map { mapAdJsonData(it) }
    }

    override fun requestPreAd(videoId: String): Observable<CommonVideoDetailAd> {
        return requestAd(videoId, "0")
    }

    override fun requestPauseAd(videoId: String): Observable<CommonVideoDetailAd> {
        return requestAd(videoId, "2")
    }

    override fun requestMiddleAd(videoId: String): Observable<CommonVideoDetailAd> {
        return requestAd(videoId, "3")
    }

    override fun requestTestAd(videoId: String): Observable<CommonVideoDetailAd> {
        val map = APIMap.commonParams()
        map["vid"] = videoId
        // Same common parameters and empty-ad check as requestAd, but a different endpoint.
        return apiClient.doGetRequest(APIUrl.VIDEO_TEST_ADVERT_DETAIL_URL, map)
                .map { mapAdJsonData(it) }
    }
}
