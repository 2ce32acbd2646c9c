package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Reply to posting a comment or a sub-comment; data is null when posting failed.
 */
class CommentReply {
    var times: CommonTimes = CommonTimes()
    var data: CommentReplyData? = null
}
