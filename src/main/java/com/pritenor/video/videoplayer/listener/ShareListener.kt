/*
 * One callback that receives the VideoInfoParams of the video playing when share is tapped.
 */
package com.pritenor.video.videoplayer.listener

import com.pritenor.video.data.models.params.VideoInfoParams

/**
 * Told when share is tapped on the fullscreen player, with the video playing.
 */
interface ShareListener {
    fun onShareClick(video: VideoInfoParams)
}
