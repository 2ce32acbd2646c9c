package com.pritenor.video.data.models.jsondata

import com.google.gson.annotations.SerializedName

/**
 * A reply inside a comment thread; to_* name the user and comment replied to.
 */
class CommentSubInfo {
    var id: String = ""
    var uid: String = ""
    var uname: String = ""
    var uicon: String = ""
    var content: String = ""
    /** Time of the reply (epoch seconds). */
    var at: Long = 0L
    var like_num: Int = 0
    @SerializedName("is_hot")
    var _hot: Boolean = false
    var to_uid: String = ""
    var to_uname: String = ""
    var to_uicon: String = ""
    var to_comment_id: String = ""
}
