package com.pritenor.video.data.models.jsondata

/**
 * Share of a card that must be visible to count as exposed.
 */
class ExposureRate {
    var value: Float = 1f
}
