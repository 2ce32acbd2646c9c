/*
 * Success handler for the request made by loadRelateData. When the response holds at least one
 * page entry, it marks that entry's first video as related. It then stores the entry in
 * InlineRecyclerView.relateMap under the requested card's video id. Null or empty data leaves the
 * map unchanged.
 */
package com.pritenor.video.ui.widget

import com.pritenor.video.data.models.jsondata.VideoInfo
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo

import rx.functions.Action1

import app.log.AppLogger

class RelateVideoCallback(private val commonPageVideo: CommonPageVideo) : Action1<VideoInfo> {

    override fun call(videoInfo: VideoInfo) {
        if (videoInfo.data == null || videoInfo.data!!.page_data == null || videoInfo.data!!.page_data.size <= 0) {
            AppLogger.log("inline 没有拉取到相关视频......")
            return
        }
        AppLogger.log("inline 拉取到相关视频.......")
        (videoInfo.data!!.page_data[0].card_data[0] as CommonVideo).stat.relate = true
        InlineRecyclerView.relateMap.put((commonPageVideo.card_data[0] as CommonVideo).video_id, videoInfo.data!!.page_data[0])
    }
}
