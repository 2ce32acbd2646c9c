package com.pritenor.video.videoplayer.controller.internel

import com.pritenor.video.data.models.params.VideoInfoParams
import app.log.AppLogger
import rx.functions.Func2

// Attaches the emitted position to the video params when the two streams are zipped
internal object VideoParamsPositionZip : Func2<VideoInfoParams, Int, VideoInfoParams> {

    override fun call(videoParams: VideoInfoParams, position: Int?): VideoInfoParams =
            videoParams.apply {
                AppLogger.log("zip $this")
                // A null position throws NullPointerException, which Rx delivers as an error on
                // the zipped stream.
                setSenderFromPosition(position!!)
            }

}
