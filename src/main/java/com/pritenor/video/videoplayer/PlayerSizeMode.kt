/*
 * The four placements VideoController switches between through setPlayerSizeMode. Leaving
 * fullscreen returns to whichever mode was held before it.
 */
package com.pritenor.video.videoplayer

/**
 * Where the player is shown: in its page (NORMAL), inside a feed card (INLINE), over the whole
 * screen (FULL_SCREEN) or as the small floating player (MINI).
 */
enum class PlayerSizeMode {
    PLAYER_SIZE_NORMAL,
    PLAYER_SIZE_INLINE,
    PLAYER_SIZE_FULL_SCREEN,
    PLAYER_SIZE_MINI
}
