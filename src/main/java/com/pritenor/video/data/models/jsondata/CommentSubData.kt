package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

class CommentSubData {
    var page_data: ArrayList<CommentSubInfo> = ArrayList()
}
