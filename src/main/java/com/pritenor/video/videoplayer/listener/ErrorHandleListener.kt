/*
 * Two callbacks, one for each choice the error view offers.
 */
package com.pritenor.video.videoplayer.listener

/**
 * Told when the user acts on the player's error view: retry, or leave the failed video.
 */
interface ErrorHandleListener {
    fun onRetry()

    fun onGiveUp()
}
