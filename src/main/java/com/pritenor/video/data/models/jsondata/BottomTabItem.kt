package com.pritenor.video.data.models.jsondata

/**
 * One bottom tab; the icon URLs are replaced by local file URLs once cached.
 */
class BottomTabItem {
    var _id: String = ""
    var icon: String? = null
    var icon_checked: String? = null
}
