/*
 * Defines the card layout choice and the callbacks a bound ad uses to report that its app was
 * installed or that it was closed. AdvertStateListener maps the two base callbacks onto onAdShown
 * and onAdDismissed through default methods, so a row supplies only those two.
 */
package com.pritenor.video.util

/**
 * The layout an ad list is bound into: NORMAL fills one poster or two side-by-side cards, FEED the
 * poster of a feed card.
 */
enum class AdCardType { NORMAL, FEED }

/**
 * Told when a bound ad's app got installed ([onStateChanged]) and when the user closed the ad.
 */
interface OnAdvertStateChangedListener {
    fun onStateChanged()

    fun onClose()
}

/**
 * The list rows' form of [OnAdvertStateChangedListener]: a changed ad redraws its row, a closed ad
 * removes it.
 */
interface AdvertStateListener : OnAdvertStateChangedListener {
    fun onAdShown()

    fun onAdDismissed()

    override fun onStateChanged() = onAdShown()

    override fun onClose() = onAdDismissed()
}
