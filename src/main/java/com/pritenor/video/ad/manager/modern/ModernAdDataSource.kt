/*
 * Each request method picks a slot and calls requestFeed. requestFeed builds the parameter map
 * (vid, plus pos when a slot is given) and maps the feed's JSON reply through toDetailAd.
 * toDetailAd copies the times block and gathers the ads of every qualifying card into
 * result.data.attach_ad.ad. Because it throws inside map, an empty result reaches subscribers as
 * an error rather than as an empty value.
 */
package com.pritenor.video.ad.manager.modern

import android.content.Context
import com.pritenor.video.ad.manager.AdDataRepo
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonTimes
import com.pritenor.video.data.models.jsondata.common.CommonVideoDetailAd
import com.pritenor.video.util.GsonHelper
import com.pritenor.video.videoplayer.ads.exceptions.AdsLoadException
import org.json.JSONObject
import rx.Observable

/**
 * The modern ad source, chosen by the hidden config page's switch
 * (AdSwitchChecker.isModernAdEnabled): the player's ads come from the backend's ad feed
 * (APIUrl.AD_FEED_URL, /api/ad/1/feed) instead of its attach and intercut endpoints. The ad feed
 * answers, for a video and a slot (pos 0 pre-roll, 2 pause, 3 middle; no pos for the intercut
 * ads, as the intercut endpoint takes none), a page of ad cards in the shape of the home feed's ad
 * cards (data.page_data, each card with card_content 1 and its ads in card_data[0].ad). The ads
 * of all its cards are handed on as the same CommonVideoDetailAd the other source gives, so the
 * player can't tell the sources apart; a feed without ads ends in AdsLoadException.
 */
class ModernAdDataSource(context: Context) : AdDataRepo {

    /**
     * One client per source, built from the context given to the constructor.
     */
    private val apiClient = APIClient(context)

    private fun requestFeed(videoId: String, pos: String?): Observable<CommonVideoDetailAd> {
        val map = APIMap.commonParams()
        map["vid"] = videoId
        // The test ad request leaves pos out entirely instead of sending an empty value.
        if (pos != null) {
            map["pos"] = pos
        }
        return apiClient.doGetRequest(APIUrl.AD_FEED_URL, map).map { toDetailAd(it) }
    }

    private fun toDetailAd(json: JSONObject): CommonVideoDetailAd {
        val result = CommonVideoDetailAd()
        // times is optional; when it is absent, the result keeps its default times.
        json.optJSONObject("times")?.let {
            result.times = GsonHelper.getInstance().fromJson(it.toString(), CommonTimes::class.java)
        }
        val cards = json.optJSONObject("data")?.optJSONArray("page_data")
        // A missing data or page_data object gives zero iterations, so the result stays empty and
        // the check below throws.
        for (i in 0 until (cards?.length() ?: 0)) {
            val card = GsonHelper.getInstance().fromJson(cards!!.optJSONObject(i).toString(), CommonPageVideo::class.java)
            // Any card_content other than 0 counts, and only the first card_data entry's ads are
            // taken. For example, cards with card_content 1, 0 and 2 holding 2, 5 and 1 ads give 3
            // ads, because the middle card is skipped.
            if (card.card_content != 0 && card.card_data.isNotEmpty()) {
                result.data.attach_ad.ad.addAll(card.card_data[0].ad)
            }
        }
        if (result.data.attach_ad.ad.isEmpty()) {
            throw AdsLoadException()
        }
        return result
    }

    override fun requestPreAd(videoId: String): Observable<CommonVideoDetailAd> = requestFeed(videoId, "0")

    override fun requestPauseAd(videoId: String): Observable<CommonVideoDetailAd> = requestFeed(videoId, "2")

    override fun requestMiddleAd(videoId: String): Observable<CommonVideoDetailAd> = requestFeed(videoId, "3")

    override fun requestTestAd(videoId: String): Observable<CommonVideoDetailAd> = requestFeed(videoId, null)
}
