package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * A page of a comment thread (/api/comment_get_sub/1). data stays null when the reply has none.
 */
class CommentSubList {
    var times: CommonTimes = CommonTimes()
    var data: CommentSubData? = null
}
