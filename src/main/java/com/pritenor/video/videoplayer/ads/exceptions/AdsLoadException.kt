package com.pritenor.video.videoplayer.ads.exceptions

/**
 * A player ad request came back without any ad to show (no attached ads in the reply).
 */
class AdsLoadException(message: String = "no ads in the reply") : Exception(message)
