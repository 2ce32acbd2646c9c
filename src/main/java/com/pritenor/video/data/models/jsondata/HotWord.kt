package com.pritenor.video.data.models.jsondata

/**
 * A hot search word; tag is "hot", "new", "recommend" or empty.
 */
class HotWord {
    var keyword: String = ""
    var tag: String = ""
}
