package com.pritenor.video.data.models.jsondata.news

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Likes of my comments (/api/user/msg/like).
 */
class NewsLikeList {
    var times: CommonTimes = CommonTimes()
    var data: NewsListData = NewsListData()
}
