package com.pritenor.video.data.models.jsondata.news

/**
 * Unread replies, unread likes and their sum; the counts come as decimal strings.
 */
class NewsCountData {
    var comment_count: String = "0"
    var like_count: String = "0"
    var total_count: String = "0"
}
