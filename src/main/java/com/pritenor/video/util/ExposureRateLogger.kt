/*
 * Keeps one process-wide exposure threshold, written by setExposureRate and read by
 * getExposureRate. @Volatile makes a write on one thread visible to readers on others.
 */
package com.pritenor.video.util

import app.log.AppLogger

/**
 * Holds the exposure rate from the launch config: the share of a card (0 to 1) that must be on
 * screen for the card to count as exposed.
 */
object ExposureRateLogger {

    @Volatile
    private var exposureRate = 1f

    /** Values outside 0..1 (or NaN) are clamped into it; NaN keeps the default 1. */
    fun setExposureRate(rate: Float) {
        // For example, 1.4 becomes 1, -0.2 becomes 0, and 0.6 stays as it is.
        exposureRate = if (rate.isNaN()) 1f else Math.min(1f, Math.max(0f, rate))
        AppLogger.log("exposure rate = $exposureRate")
    }

    fun getExposureRate(): Float = exposureRate
}
