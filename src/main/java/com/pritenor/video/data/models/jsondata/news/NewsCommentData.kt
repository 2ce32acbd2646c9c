package com.pritenor.video.data.models.jsondata.news

/**
 * What [user] did: content is their text, comment is my comment it answers.
 */
class NewsCommentData {
    var comment_id: String = ""
    var item_id: String = ""
    var content: String = ""
    var update_time: String = ""
    var user: NewsCommentUser = NewsCommentUser()
    var comment: NewsCommentRef = NewsCommentRef()
}
