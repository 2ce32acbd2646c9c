package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

class CommentListData {
    var page_data: ArrayList<CommentPageData> = ArrayList()
    /** Number of pinned (top) comments at the head of the list. */
    var top_comment_num: Int = 0
    var all_comment_num: Int = 0
}
