/*
 * Forwards an action and category, with optional JSON extras, to AdTracker.trackBis using this
 * context.
 */
package com.pritenor.video.ext

import android.content.Context
import com.pritenor.video.analytics.AdTracker
import org.json.JSONObject

fun Context.statistics(action: String, category: String, ext: JSONObject? = null) {
    AdTracker.trackBis(this, action, category, ext)
}
