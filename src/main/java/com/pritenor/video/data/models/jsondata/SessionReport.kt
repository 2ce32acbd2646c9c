package com.pritenor.video.data.models.jsondata

/**
 * 1 turns session reporting on.
 */
class SessionReport {
    var value: Int = 1
}
