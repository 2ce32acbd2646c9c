package com.pritenor.video.events

/**
 * The video [videoId] shown on the detail page goes away (disliked): play the next one while the
 * player is there, with a toast when [showToast].
 */
class PlayNextIfPlayerVisibleEvent @JvmOverloads constructor(val videoId: String, val showToast: Boolean = false)
