package com.pritenor.video.data.models.jsondata.common

/**
 * Share data of a video or an author; sharing is allowed when status_code equals
 * AppConfig.ShareStatus.canShareCode().
 */
class CommonShare {
    var share_url: String = ""
    var status_code: Int = 0
}
