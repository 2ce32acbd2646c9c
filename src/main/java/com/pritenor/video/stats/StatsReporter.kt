/*
 * A null-guarded entry point that hands a statistics event, with its optional JSON extras, on to
 * AdTracker.trackBis.
 */
package com.pritenor.video.stats

import android.content.Context
import com.pritenor.video.analytics.AdTracker
import org.json.JSONObject

/**
 * Reports a user action (e.g. "share_author_click" in "share") to the app's statistics log, the
 * same one Context.statistics writes to. Without a context nothing is reported.
 */
object StatsReporter {

    /**
     * JvmStatic lets Java call reportEvent directly on StatsReporter, and JvmOverloads adds a
     * three-argument overload in which ext is null.
     */
    @JvmStatic
    @JvmOverloads
    fun reportEvent(context: Context?, action: String, category: String, ext: JSONObject? = null) {
        if (context == null) {
            return
        }
        AdTracker.trackBis(context, action, category, ext)
    }
}
