package com.pritenor.video.data.models

/**
 * A home tab as the pager shows it.
 */
class TabItemModel {
    var id: String = ""
    var name: String = ""
    var icon: String = ""
}
