/*
 * Extends VideoController through its protected hooks to put ads around playback. onVideoOpened,
 * onPaused and onProgressTick call loadAd, which queries the matching request function with a
 * three second timeout. A reply with an ad goes to showAd; no ad goes to onNoAd. While a pre-roll
 * or middle ad is awaited or shown, holdStart stops the base class from starting the player, and
 * finishAd calls start() once the countdown ends or the ad is skipped. The shared state is
 * showingAdKind, waitingForAd and the countdown Runnable on the base handler.
 */
package com.pritenor.video.videoplayer.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.log.AppLogger
import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideoDetailAd
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.events.NotifyVideoPlayEvent
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.videoplayer.ads.widget.AdsControlView
import com.pritenor.video.videoplayer.controller.VideoController
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * The player's controller with its ads: a pre-roll ad before a video starts (the video loads
 * underneath), an ad when the user pauses, and one ad halfway through long videos. Ads come from
 * the request functions (the app's AdDataRepo: requestPreAd / requestPauseAd / requestMiddleAd);
 * without them, or when a request fails or has no ad, the player plays as a plain controller.
 * The ad shows in the bound [AdsControlView] with its countdown, skip and close buttons.
 */
class AdsDecoratorController(context: Context) : VideoController(context) {

    /**
     * The ad request functions are filled from the same Kodein right after the base class takes
     * its OrientationManager.
     */
    override fun bindDependence(kodein: () -> Kodein) {
        super.bindDependence(kodein)
        useAdDataRepo(kodein())
    }

    companion object {
        const val AD_NONE = -1
        const val AD_PRE = 0
        const val AD_PAUSE = 2
        const val AD_MIDDLE = 3

        private const val DEFAULT_AD_SECONDS = 5
        private const val AD_REQUEST_TIMEOUT_SECONDS = 3L
        /** Videos shorter than this get no middle ad. */
        private const val MIDDLE_AD_MIN_DURATION_MS = 60 * 1000
    }

    /** The pre-roll ad request of a video id. */
    var preAdRequest: ((String) -> Observable<CommonVideoDetailAd>)? = null
    /** The pause ad request of a video id. */
    var pauseAdRequest: ((String) -> Observable<CommonVideoDetailAd>)? = null
    /** The middle ad request of a video id. */
    var middleAdRequest: ((String) -> Observable<CommonVideoDetailAd>)? = null

    private var adView: AdsControlView? = null
    private var adSubscription: Subscription? = null

    /** The kind of ad showing (AD_*), or AD_NONE. */
    var showingAdKind = AD_NONE
        private set
    var showingAd: CommonAdvert? = null
        private set
    /** A pre-roll or middle ad is being asked for: the video waits for the answer. */
    private var waitingForAd = false
    private var secondsLeft = 0
    /**
     * Holds the video id that already had its middle-ad request, so onProgressTick does not ask
     * again on every tick. reset clears it.
     */
    private var middleAdVideoId: String? = null

    /**
     * Ticks once a second on the base handler. Each run takes a second off, redraws the number and
     * reposts itself, and at zero it ends the ad. A 5 s ad shows 5, 4, 3, 2, 1 and finishes on the
     * fifth tick.
     */
    private val countdown = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft <= 0) {
                finishAd()
            } else {
                adView?.updateCountdown(secondsLeft)
                handler.postDelayed(this, 1000)
            }
        }
    }

    /** The view the ads show in. */
    fun attachAdView(view: AdsControlView) {
        adView = view
    }

    fun isShowingAd(): Boolean = showingAdKind != AD_NONE

    /* ------------------------------------------------------------ hooks of the controller */

    override fun onVideoOpened(params: VideoInfoParams, autoStart: Boolean) {
        // The previous video's ad, or its pending request, is dropped first, so a late reply
        // cannot show over the new video.
        cancelAd()
        val videoId = params.commonVideo.video_id
        val request = preAdRequest
        if (!autoStart || request == null || adView == null || videoId.isEmpty()) return
        // openVideo calls this hook before setVideoPath, so waitingForAd is already set when
        // onPrepared tries to start the player.
        loadAd(AD_PRE, request, videoId)
    }

    /**
     * While this is true, startPlayer returns without starting. onNoAd and finishAd later call
     * start(), which plays a prepared or paused video, or marks a still-preparing one to start
     * when ready.
     */
    override fun holdStart(): Boolean =
            waitingForAd || showingAdKind == AD_PRE || showingAdKind == AD_MIDDLE

    override fun onBeforeStart() {
        if (showingAdKind == AD_PAUSE) cancelAd()
    }

    override fun onPaused(byUser: Boolean) {
        val request = pauseAdRequest ?: return
        val videoId = playingParams?.commonVideo?.video_id ?: return
        // Only user pauses get an ad. Lifecycle pauses and the middle ad's own pause pass false,
        // and no new ad is requested while one shows.
        if (!byUser || adView == null || videoId.isEmpty() || isShowingAd()) return
        loadAd(AD_PAUSE, request, videoId)
    }

    override fun onProgressTick(positionMs: Int, durationMs: Int) {
        val request = middleAdRequest ?: return
        val videoId = playingParams?.commonVideo?.video_id ?: return
        if (adView == null || videoId.isEmpty() || videoId == middleAdVideoId || isShowingAd()) return
        // A 90 000 ms video gets its request on the first tick at or after 45 000 ms. A 50 000 ms
        // video never gets one.
        if (durationMs < MIDDLE_AD_MIN_DURATION_MS || positionMs < durationMs / 2) return
        middleAdVideoId = videoId
        loadAd(AD_MIDDLE, request, videoId)
    }

    override fun reset() {
        // Clearing middleAdVideoId lets a video played again after reset receive its middle ad
        // again.
        cancelAd()
        middleAdVideoId = null
        super.reset()
    }

    override fun release() {
        cancelAd()
        adView = null
        super.release()
    }

    /* ------------------------------------------------------------ the ads */

    private fun loadAd(kind: Int, request: (String) -> Observable<CommonVideoDetailAd>, videoId: String) {
        adSubscription?.unsubscribe()
        // Pre-roll and middle ads keep the video waiting. A pause ad blocks nothing, because the
        // video is already paused.
        val holdsVideo = kind != AD_PAUSE
        waitingForAd = holdsVideo
        // A request function that throws becomes an error stream, so it ends in onNoAd like any
        // failed request.
        val ads = try {
            request(videoId)
        } catch (e: Exception) {
            Observable.error<CommonVideoDetailAd>(e)
        }
        // A slow answer becomes an error after three seconds, first() takes a single reply, and
        // the result is handled on the main thread where the view and handler live.
        adSubscription = ads
                .timeout(AD_REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reply ->
                    waitingForAd = false
                    // Only the first attached ad is used. A reply that lacks data, attach_ad or
                    // ads counts as no ad.
                    val ad = reply?.data?.attach_ad?.ad?.firstOrNull()
                    if (ad != null) showAd(kind, ad) else onNoAd(kind)
                }, { e ->
                    AppLogger.log("player ad $kind: ${e.message}")
                    waitingForAd = false
                    onNoAd(kind)
                })
    }

    private fun onNoAd(kind: Int) {
        // The video waited for a pre-roll or middle ad that isn't there: it goes on.
        if (kind != AD_PAUSE) start()
    }

    private fun showAd(kind: Int, ad: CommonAdvert) {
        // Without a view the ad cannot show, so it counts as missing and a held video starts.
        val view = adView ?: return onNoAd(kind)
        // A pause ad that arrives after playback has resumed is dropped.
        if (kind == AD_PAUSE && !isPaused()) return
        if (kind == AD_MIDDLE) {
            if (!isPlaying() && !isBuffering()) return
            // The pause passes byUser false so that onPaused does not request a pause ad on top of
            // the middle ad.
            pauseInternal(false)
        }
        showingAdKind = kind
        showingAd = ad
        // Any pending tick is removed so two countdowns never run at once.
        handler.removeCallbacks(countdown)
        if (kind == AD_PAUSE) {
            view.showAd(ad, 0, false, true)
        } else {
            // An ad with no duration runs for five seconds, and show_ignore decides whether the
            // skip button appears.
            secondsLeft = if (ad.duration > 0) ad.duration else DEFAULT_AD_SECONDS
            view.showAd(ad, secondsLeft, ad.show_ignore, false)
            handler.postDelayed(countdown, 1000)
        }
    }

    /** The ad's time is up (or skipped): the video starts or goes on. */
    private fun finishAd() {
        // The kind is read before hideAd resets it to AD_NONE. Afterwards holdStart is false, so
        // start() can play the video.
        val kind = showingAdKind
        hideAd()
        if (kind == AD_PRE || kind == AD_MIDDLE) start()
    }

    private fun hideAd() {
        handler.removeCallbacks(countdown)
        showingAdKind = AD_NONE
        showingAd = null
        adView?.hideAd()
    }

    private fun cancelAd() {
        // Unsubscribing drops a reply still on its way, and clearing waitingForAd stops the next
        // start from being held.
        adSubscription?.unsubscribe()
        adSubscription = null
        waitingForAd = false
        hideAd()
    }

    /** The skip button of a pre-roll or middle ad. */
    fun skipAd() {
        if (showingAdKind == AD_PRE || showingAdKind == AD_MIDDLE) finishAd()
    }

    /** The close button of the pause ad. */
    fun closeAd() {
        // Closing only hides the ad; the video stays paused.
        if (showingAdKind == AD_PAUSE) hideAd()
    }

    /** A tap on the ad: opens its target (a video of the app, a link or an app's deep link). */
    fun onAdClick() {
        val ad = showingAd ?: return
        val target = ad.target
        when {
            target.isVideo() -> target.video?.let {
                if (!TextUtils.isEmpty(it.vid)) {
                    val params = VideoInfoParams()
                    params.senderFrom = "ad"
                    params.from = it.from
                    params.commonVideo = CommonVideo().apply { video_id = it.vid }
                    params.videoIdOpen = true
                    // The ad is hidden and its state cleared before the app is told to play the
                    // target video.
                    hideAd()
                    postEvent(NotifyVideoPlayEvent(params, false, -1))
                }
            }
            // Linker and intenter targets prefer their deep link and fall back to the plain url.
            // Every other target opens detail_url.
            target.isLinker() -> target.linker?.let { openUri(if (it.deeplink.isNotEmpty()) it.deeplink else it.link_url) }
            target.isIntenter() -> target.intenter?.let { openUri(if (it.deeplink.isNotEmpty()) it.deeplink else it.app_url) }
            else -> openUri(ad.detail_url)
        }
    }

    private fun openUri(uri: String) {
        // An empty target opens nothing. A url that no activity can handle is logged rather than
        // thrown.
        if (uri.isEmpty()) return
        try {
            // NEW_TASK is required because the application context, not an activity, starts the
            // intent.
            appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            AppLogger.log("player ad: can't open $uri")
        }
    }
}
