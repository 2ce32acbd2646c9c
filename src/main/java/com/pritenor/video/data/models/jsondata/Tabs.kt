package com.pritenor.video.data.models.jsondata

/**
 * One home tab.
 */
class Tabs {
    var tab_id: String = ""
    var tab_name: String = ""
    var tab_icon: String = ""
}
