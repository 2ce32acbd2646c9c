package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * A page of an author's videos (/api/author_videos_new/1, /api/author_videos_top/1). data stays
 * null when the reply has none.
 */
class CommunityList {
    var times: CommonTimes = CommonTimes()
    var data: CommunityListData? = null
}
