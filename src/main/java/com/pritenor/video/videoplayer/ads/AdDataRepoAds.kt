/*
 * Wires AdsDecoratorController's three request functions to an AdDataRepo found in Kodein through
 * the type token. The controller's bindDependence calls this right after the base class has taken
 * its own dependencies.
 */
package com.pritenor.video.videoplayer.ads

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.ad.manager.AdDataRepo

/** Captures AdDataRepo's type for the Kodein lookup. */
class AdDataRepoTypeToken : TypeReference<AdDataRepo>()

/**
 * Points the player's ad requests at the app's AdDataRepo (bound in managerModule): pre-roll,
 * pause and middle ads of a video. Without a binding the player stays without ads.
 */
fun AdsDecoratorController.useAdDataRepo(kodein: Kodein) {
    /**
     * instanceOrNull yields null when there is no binding. Returning early leaves the request
     * fields null, and the controller then skips every ad.
     */
    val repo = kodein.typed.instanceOrNull(AdDataRepoTypeToken()) ?: return
    preAdRequest = { videoId -> repo.requestPreAd(videoId) }
    pauseAdRequest = { videoId -> repo.requestPauseAd(videoId) }
    middleAdRequest = { videoId -> repo.requestMiddleAd(videoId) }
}
