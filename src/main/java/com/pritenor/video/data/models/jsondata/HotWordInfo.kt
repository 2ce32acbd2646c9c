package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Hot search words (/api/search_hotword/2). data stays null when the reply has none.
 */
class HotWordInfo {
    var times: CommonTimes = CommonTimes()
    var data: HotWordInfoData? = null
}
