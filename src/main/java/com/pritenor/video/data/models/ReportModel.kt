package com.pritenor.video.data.models

/**
 * One report reason: id is sent to the server, tag is shown; checked is the sheet's selection.
 */
class ReportModel(var id: String, var tag: String) {
    var checked: Boolean = false
}
