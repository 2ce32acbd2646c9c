/*
 * Gives Java callers static entry points. Each method forwards its arguments unchanged to a
 * package-level function, and playStats forwards to logOnceVideoView.
 */
package com.pritenor.video.recommend

import android.content.Context
import com.pritenor.video.data.models.jsondata.common.CommonStat

/**
 * The once-only ("o2o") recommendation reports under the object name the statistics call them by:
 * each video's show, click and view go out at most once (see OnceStatReporter.kt).
 */
object OnceStatReporter {

    /** The viewing of a video, when its playback ends or is left. */
    @JvmStatic
    fun playStats(context: Context, stat: CommonStat, duration: Long, statExt: String, from: String?, url: String?, page: String?) {
        logOnceVideoView(context, stat, duration, statExt, from, url, page)
    }

    @JvmStatic
    fun logOnceViewExpose(context: Context, url: String, stat: CommonStat, statExt: String) {
        // The full package name is needed because this object's own method shadows the top-level
        // function of the same name.
        com.pritenor.video.recommend.logOnceViewExpose(context, url, stat, statExt)
    }

    @JvmStatic
    fun logOnceViewClick(context: Context, url: String, stat: CommonStat, statExt: String) {
        com.pritenor.video.recommend.logOnceViewClick(context, url, stat, statExt)
    }
}
