package com.pritenor.video.data.models.jsondata

/**
 * The image shown above the feed when pulling down.
 */
class TopPullImage {
    var url: String = ""
}
