package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Reply to a user action (collect, subscribe, like, dislike, report, play count). data stays null
 * when the reply has none.
 */
class ActionResult {
    var times: CommonTimes = CommonTimes()
    var data: ActionResultData? = null
}
