package com.pritenor.video.data.models.jsondata.news

import java.util.ArrayList

/**
 * A page of messages; the counts come as decimal strings.
 */
class NewsListData {
    var unread_msg_count: String = "0"
    var total_count: String = "0"
    var data: ArrayList<NewsComment> = ArrayList()
}
