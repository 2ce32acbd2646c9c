package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * A page of a home tab's feed (/api/tab_videos/1). data stays null when the reply has none.
 */
class VideoList {
    var times: CommonTimes = CommonTimes()
    var data: VideoListData? = null
}
