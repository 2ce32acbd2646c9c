/*
 * A mutable holder that its update methods fill in any order. type stays 0 until updateVideoInfo
 * stores a reply. response starts as an empty VideoInfo, so it is never null, and videoInfo
 * returns that same object.
 */
package com.pritenor.video.data.collections

import com.pritenor.video.data.models.jsondata.VideoInfo

/**
 * One update of the video detail list: the parsed reply of a page and the paging it was asked
 * with. type is [TYPE_VIDEO_INFO] once a reply is set.
 */
class ObserverVideoData {
    var type: Int = 0
    var page: Int = 0
    var pageSize: Int = 0
    var response: VideoInfo = VideoInfo()

    /** The reply, under the name the play-list repository reads. */
    val videoInfo: VideoInfo
        get() = response

    fun updatePage(page: Int) {
        this.page = page
    }

    fun updatePageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    fun updateVideoInfo(videoInfo: VideoInfo) {
        response = videoInfo
        type = TYPE_VIDEO_INFO
    }

    companion object {
        const val TYPE_VIDEO_INFO = 1
    }
}
