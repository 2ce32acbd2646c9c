package com.pritenor.video.data.models.jsondata.common

/**
 * Texts of the "guess you like" banner card on the detail page.
 */
class CommonBanner {
    var text_left: String = ""
    var text_right: String = ""
}
