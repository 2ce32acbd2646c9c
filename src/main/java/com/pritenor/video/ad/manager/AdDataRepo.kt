/*
 * Each method takes a video id and gives an Observable of the ad reply for one slot.
 * ModernAdDataSource maps each method to a slot of the same feed request.
 */
package com.pritenor.video.ad.manager

import com.pritenor.video.data.models.jsondata.common.CommonVideoDetailAd
import rx.Observable

/**
 * Where the player's ads of a video come from: the ads before the video (pre-roll), on pause, in
 * the middle, and the intercut test ads. A reply without ads ends in an error
 * (AdsLoadException).
 */
interface AdDataRepo {
    fun requestPreAd(videoId: String): Observable<CommonVideoDetailAd>

    fun requestPauseAd(videoId: String): Observable<CommonVideoDetailAd>

    fun requestMiddleAd(videoId: String): Observable<CommonVideoDetailAd>

    fun requestTestAd(videoId: String): Observable<CommonVideoDetailAd>
}
