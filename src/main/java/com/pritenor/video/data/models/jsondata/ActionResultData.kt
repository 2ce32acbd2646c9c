package com.pritenor.video.data.models.jsondata

/**
 * 1 when the action was done, 0 when the backend refused it.
 */
class ActionResultData {
    var result: Int = 0
}
