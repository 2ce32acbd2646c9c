package com.pritenor.video.data.models.jsondata.news

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Unread message counts (/api/user/msg/count).
 */
class NewsCount {
    var times: CommonTimes = CommonTimes()
    var data: NewsCountData = NewsCountData()
}
