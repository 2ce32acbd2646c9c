/*
 * Groups the config sections; only the bottom tab may be null, and the other three start as
 * default objects.
 */
package com.pritenor.video.data.models.jsondata

class Config {
    var bottom_tab: BottomTabEntity? = null
    var image: TopPullImage = TopPullImage()
    var exposure_rate: ExposureRate = ExposureRate()
    var session_report: SessionReport = SessionReport()
}
