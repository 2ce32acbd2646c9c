package com.pritenor.video.data.models.jsondata.news

/**
 * My comment that a message refers to.
 */
class NewsCommentRef {
    var content: String = ""
}
