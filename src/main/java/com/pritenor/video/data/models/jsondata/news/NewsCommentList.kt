package com.pritenor.video.data.models.jsondata.news

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Replies to my comments (/api/user/msg/comment).
 */
class NewsCommentList {
    var times: CommonTimes = CommonTimes()
    var data: NewsListData = NewsListData()
}
