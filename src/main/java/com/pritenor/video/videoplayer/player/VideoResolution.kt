/*
 * Ordinal order runs from low to super, so comparing ordinals compares resolutions; textRes is a
 * string resource id, not the text.
 */
package com.pritenor.video.videoplayer.player

import com.pritenor.video.R

/**
 * The resolutions a video can be offered in, lowest first, each with the word the picker shows.
 */
enum class VideoResolution(val textRes: Int) {
    RESOLUTION_LOW(R.string.player_resolution_low),
    RESOLUTION_NORMAL(R.string.player_resolution_normal),
    RESOLUTION_HIGH(R.string.player_resolution_high),
    RESOLUTION_SUPPER(R.string.player_resolution_super)
}
