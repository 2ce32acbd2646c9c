package com.pritenor.video.data.models.jsondata.news

class NewsCommentUser {
    var uid: String = ""
    var uname: String = ""
    var uicon: String = ""
}
