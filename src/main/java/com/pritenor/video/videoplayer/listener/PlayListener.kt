/*
 * Gathers the playback callbacks as no-op default methods. A size mode change arrives under two
 * names, and a state change carries the controller's integer state.
 */
package com.pritenor.video.videoplayer.listener

import com.pritenor.video.videoplayer.PlayerSizeMode

/**
 * What the player tells its listeners. Every callback has an empty default, so a listener
 * overrides only the ones it needs.
 */
interface PlayListener {
    /** Playback of a video started (once per video). */
    fun onStart() {}

    /**
     * Playback paused; like every callback here, it is empty unless overridden.
     */
    fun onPause() {}

    /** Progress in percent (0..100) of the playing video, about twice a second. */
    fun onProgress(progress: Int) {}

    /** Playback stopped: the player was reset or released. */
    fun onStop() {}

    /** The video played to its end. */
    fun onComplete() {}

    fun onPlayerSizeModeChanged(playerSizeMode: PlayerSizeMode) {}

    /** The same change as [onPlayerSizeModeChanged], under the name the detail page uses. */
    fun onSizeModeChanged(playerSizeMode: PlayerSizeMode) {}

    /**
     * The failure comes as a Throwable, for example a PlayerErrorException holding its ErrorCode
     * and raw codes.
     */
    fun onError(e: Throwable) {}

    /** The controller's state changed (VideoController.STATE_*). */
    fun onStateChanged(state: Int) {}
}
