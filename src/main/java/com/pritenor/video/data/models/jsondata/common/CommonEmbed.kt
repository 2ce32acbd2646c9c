package com.pritenor.video.data.models.jsondata.common

/**
 * An embedded promotion card ("embed" card_type); a click goes through [advert].
 */
class CommonEmbed {
    var title: String = ""
    var text: String = ""
    var cover: String = ""
    /** Duration in seconds; hidden when not positive. */
    var time: Int = 0
    /** 0 shows the left label, anything else hides it. */
    var hideLeftView: Int = 0
    var advert: CommonAdvert = CommonAdvert()
    /** Opaque statistics string sent back with show and click reports. */
    var stat: String = ""

    /** Client side: when the card was first bound and when its show report went out (epoch ms). */
    var firstExposeTime: Long = 0L
    var logTime: Long = 0L
}
