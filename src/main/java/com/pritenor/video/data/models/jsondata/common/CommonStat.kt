package com.pritenor.video.data.models.jsondata.common

import android.content.Context

/**
 * Recommendation statistics of a video, echoed in show, click and play reports. The last group is
 * client state of those reports.
 */
class CommonStat {
    var vid: String = ""
    var eid: String = ""
    var type: String = ""
    var display_type: String = ""
    var category: String = ""
    var position: String = ""
    var trace_id: String = ""
    /** Quality items report the url "quality" instead of the page path. */
    var quality: Boolean = false

    /** Client side: first bind time, time of the show report, and whether it came from a related list. */
    var firstExposeTime: Long = 0L
    var logTime: Long = 0L
    var relate: Boolean = false
    var onceState: OnceState = OnceState()

    val isQuality: Boolean
        @JvmName("getIsQuality")
        get() = quality

    fun isQuality(): Boolean = quality

    /** The trace id to report; [context] is accepted for the callers but not needed. */
    fun getRealTraceId(context: Context): String = trace_id
}
