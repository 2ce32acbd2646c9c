package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * 视频详情: the video and its related list (/api/video/4). data stays null when the reply has none.
 */
class VideoInfo {
    var times: CommonTimes = CommonTimes()
    var data: VideoInfoData? = null
}
