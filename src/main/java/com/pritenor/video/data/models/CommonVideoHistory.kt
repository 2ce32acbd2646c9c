/*
 * Holds one video together with the position saved for it, so that playback history can resume
 * where it stopped. The one-argument constructor leaves lastPosition at 0. The fields are public
 * through @JvmField and also have explicit accessors.
 */
package com.pritenor.video.data.models

import com.pritenor.video.data.models.jsondata.common.CommonVideo

class CommonVideoHistory {

    @JvmField var commonVideo: CommonVideo? = null

    @JvmField var lastPosition = 0

    constructor(video: CommonVideo) {
        this.commonVideo = video
    }

    constructor(video: CommonVideo, lastPosition: Int) {
        this.commonVideo = video
        this.lastPosition = lastPosition
    }

    fun getCommonVideo(): CommonVideo? {
        return commonVideo
    }

    fun getLastPosition(): Int {
        return lastPosition
    }

    fun setCommonVideo(video: CommonVideo) {
        this.commonVideo = video
    }

    fun setLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }
}
