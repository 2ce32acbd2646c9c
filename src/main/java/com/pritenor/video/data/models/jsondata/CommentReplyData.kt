package com.pritenor.video.data.models.jsondata

/**
 * The comment just posted; to_* are set for a reply to another comment.
 */
class CommentReplyData {
    var id: String = ""
    var uid: String = ""
    var uname: String = ""
    var uicon: String = ""
    var content: String = ""
    /** Time of the comment (epoch seconds). */
    var at: Long = 0L
    var to_uid: String = ""
    var to_uname: String = ""
    var to_uicon: String = ""
    var to_comment_id: String = ""
}
