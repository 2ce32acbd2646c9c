/*
 * Sends one-time recommendation events for a single item through AdTracker under the "o2o"
 * category: an exposure ("show"), a click, and a video view. Every report first passes canReport,
 * which needs non-empty vid, type, category and position. The shared state lives in
 * stat.onceState. An exposure stores the url it reported and its time, a click reuses that url,
 * and a view prefers any onceState values over the stat's own fields. Each report catches its
 * exceptions and prints them instead of throwing.
 */
package com.pritenor.video.recommend

import android.content.Context
import android.text.TextUtils
import app.log.AppLogger
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonStat
import com.pritenor.video.videoplayer.PlayerStatus
import org.json.JSONObject

/**
 * Public entry for the view event; it forwards to the shared builder with PlayerStatus.VIDEO_VIEW
 * as the event type and url as the click url.
 */
fun logOnceVideoView(
    context: Context,
    stat: CommonStat,
    duration: Long,
    statExt: String,
    from: String?,
    url: String?,
    page: String?
) {
    logOnceVideoPlayer(context, PlayerStatus.VIDEO_VIEW, stat, duration, statExt, from, url, page)
}

private fun logOnceVideoPlayer(
    context: Context,
    eventType: String,
    stat: CommonStat,
    duration: Long,
    statExt: String,
    from: String?,
    clkUrl: String?,
    page: String?
) {
    AppLogger.debug("logOnceVideoPlayer")
    try {
        if(canReport(stat)) {
            val jsonObject = JSONObject()
            jsonObject.put("vid", stat.vid)
            // For eid, position and trace_id, a non-empty value already held in onceState takes
            // priority over the field on stat itself.
            if (TextUtils.isEmpty(stat.onceState.eid)) {
                jsonObject.put("eid", stat.eid)
            } else {
                jsonObject.put("eid", stat.onceState.eid)
            }
            jsonObject.put("type", stat.type)
            jsonObject.put("category", stat.category)
            if (TextUtils.isEmpty(stat.onceState.position)) {
                jsonObject.put("position", stat.position)
            } else {
                jsonObject.put("position", stat.onceState.position)
            }

            if (TextUtils.isEmpty(stat.onceState.traceId)) {
                jsonObject.put("trace_id", stat.getRealTraceId(context))
            } else {
                jsonObject.put("trace_id", stat.onceState.traceId)
            }
            // The reported duration is read from onceState.v_d.
            jsonObject.put("duration", stat.onceState.v_d.toString())
            // A null or empty source is reported as "pritenor".
            jsonObject.put("from", if (TextUtils.isEmpty(from)) "pritenor" else from)

            // The url comes from onceState.url when an exposure has set it. Otherwise quality
            // items report "quality", and others report clkUrl with "/relate" added for related
            // items, so "home" becomes "home/relate". If clkUrl is empty, no url key is written.
            if (TextUtils.isEmpty(stat.onceState.url)) {
                if (stat.isQuality) {
                    jsonObject.put("url", "quality")
                } else if (!TextUtils.isEmpty(clkUrl)) {
                    val url = if (stat.relate) "$clkUrl/relate" else clkUrl
                    jsonObject.put("url", if (stat.isQuality) "quality" else url)
                }
            } else {
                jsonObject.put("url", stat.onceState.url)
            }

            if (!TextUtils.isEmpty(page)) {
                jsonObject.put("page", page)
            }
            jsonObject.put("stat_ext", statExt)
            AdTracker.trackBis(context, eventType, "o2o", jsonObject)

            // Marks the item as viewed after sending. No flag is checked before sending, so every
            // call reports again.
            stat.onceState._view = 1
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun logOnceViewExpose(context: Context, url: String, stat: CommonStat, statExt: String) {
    try {
        // The export flag makes exposure one-shot for each stat object; later calls do nothing.
        if (canReport(stat) && !stat.onceState.export) {
            val value = JSONObject()
            value.put("vid", stat.vid)
            value.put("eid", stat.eid)
            value.put("type", stat.type)
            value.put("display_type", stat.display_type)
            value.put("category", stat.category)
            value.put("position", stat.position)
            value.put("trace_id", stat.getRealTraceId(context))
            value.put("stat_ext", statExt)

            // For a related quality item the url is overwritten to "quality", so the "/relate"
            // suffix is dropped.
            var once = if (stat.relate) "$url/relate" else url
            if (stat.isQuality) {
                once = "quality"
            }
            value.put("url", once)
            AdTracker.trackAsync(context, "show", "o2o", value)
            // Saving the flag, url and time here lets a later click and view reuse the exact url
            // that was exposed.
            stat.onceState.export = true
            stat.onceState.url = once
            stat.onceState.e_t = System.currentTimeMillis()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

private fun putString(key: String, value: String) {
}

fun logOnceViewClick(context: Context, url: String, stat: CommonStat, statExt: String) {
    try {
        AppLogger.debug("logOnceViewClick: ${canReport(stat)}")
        // The click flag makes the click one-shot, just as export does for exposure.
        if (canReport(stat) && !stat.onceState.click) {
            // Sends the exposure first if it is missing, so "show" always comes before "click" and
            // onceState.url is filled before it is read below.
            if (!stat.onceState.export) {
                logOnceViewExpose(context, url, stat, statExt)
            }
            val value = JSONObject()
            value.put("vid", stat.vid)
            value.put("eid", stat.eid)
            value.put("type", stat.type)
            value.put("display_type", stat.display_type)
            value.put("category", stat.category)
            value.put("position", stat.position)
            value.put("trace_id", stat.getRealTraceId(context))
            value.put("url", stat.onceState.url)
            value.put("stat_ext", statExt)
            AdTracker.trackBis(context, "click", "o2o", value)
            stat.onceState.click = true
            stat.onceState._clk = 1
            stat.onceState.c_t = System.currentTimeMillis()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * 可以上报
 *
 * Checks if a [CommonStat] contains all required parameters.
 */
private fun canReport(stat: CommonStat?): Boolean {
    // A null stat can never be reported.
    if (stat == null) {
        return false
    }
    try {
        // All four fields must be non-empty; for example, vid "v1", type "t", category "c" and
        // position "" returns false.
        return !(TextUtils.isEmpty(stat.vid) ||
                TextUtils.isEmpty(stat.type) ||
                TextUtils.isEmpty(stat.category) ||
                TextUtils.isEmpty(stat.position))
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }

}
