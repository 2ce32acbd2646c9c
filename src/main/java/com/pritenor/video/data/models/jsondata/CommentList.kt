package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * A page of a video's comments (/api/comment_get/1). data stays null when the reply has none.
 */
class CommentList {
    var times: CommonTimes = CommonTimes()
    var data: CommentListData? = null
}
