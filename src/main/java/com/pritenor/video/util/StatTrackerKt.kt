/*
 * Builds analytics events for app launches, page visits, embeds, card exposures and clicks, and
 * player states. Each function fills a JSONObject from CommonStat or CommonEmbed fields and hands
 * it to AdTracker: trackAsync for exposures, trackBis for everything else. Card and player events
 * are sent only when canReport passes. Exposures fire at most once per object: logTime is stamped
 * after the first send and checked before any later one. Card views and clicks, and the player
 * view event, are also passed on to OnceStatReporter, and most functions print exceptions instead
 * of throwing them.
 */
package com.pritenor.video.util

import android.content.Context
import android.text.TextUtils
import timber.log.Timber
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonEmbed
import com.pritenor.video.data.models.jsondata.common.CommonStat
import com.pritenor.video.recommend.OnceStatReporter
import com.pritenor.video.videoplayer.PlayerStatus
import org.json.JSONObject

/**
 * Gate for card and player events. It needs vid, type, category and position all non-empty; a null
 * stat or an exception while reading the fields gives false.
 */
private fun canReport(stat: CommonStat?): Boolean {
    if (stat == null) {
        return false
    }
    return try {
        !TextUtils.isEmpty(stat.vid) && !TextUtils.isEmpty(stat.type) && !TextUtils.isEmpty(stat.category) && !TextUtils.isEmpty(
            stat.position
        )
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * Returns -1 for non-numeric input, for example "12a", so callers cannot tell that case apart from
 * a real -1.
 */
private fun parseInt(value: String): Int {
    return try {
        Integer.valueOf(value)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        -1
    }
}

// True while nothing has been logged yet
private fun isNotLoggedYet(lastTime: Long): Boolean {
    return lastTime == 0L
}

/**
 * An item counts as really seen after more than 2000 ms. For example, firstExposeTime 10000 and
 * now 12500 gives 2500, which is true; exactly 2000 gives false. A firstExposeTime of 0 always
 * passes.
 */
private fun realExpose(time: Long): Boolean {
    return System.currentTimeMillis() - time > 2000
}

private fun realExpose(stat: CommonStat): Boolean {
    return realExpose(stat.firstExposeTime)
}

fun trackFrom(context: Context, from: String) {
    Timber.d("trackLaunch from: $from")
    val param = JSONObject()
    param.put("where", from)
    AdTracker.trackBis(context, "from", "launch", param)
}

fun trackScreenView(context: Context, path: String, title: String) {
    Timber.d("trackScreenView path: $path")
    val param = JSONObject()
    param.put("path", path)
    param.put("title", title)
    AdTracker.trackBis(context, "visit", "page", param)
}

fun trackScreenExit(context: Context, path: String, title: String) {
    Timber.d("trackScreenExit path: $path")
    val param = JSONObject()
    param.put("path", path)
    param.put("title", title)
    AdTracker.trackBis(context, "leave", "page", param)
}

fun logEmbedClick(context: Context, embed: CommonEmbed) {
    try {
        val json = JSONObject()
        json.put("stat", embed.stat)
        AdTracker.trackBis(context, "click", "embed", json)
        Timber.d("logEmbedClick :{stat:" + embed.stat + "}")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The immediately flag skips the 2000 ms wait but not the logTime check, so an embed that was
 * already reported is never sent again.
 */
fun logEmbedExpose(context: Context, embed: CommonEmbed, immediately: Boolean) {
    try {
        if (immediately || realExpose(embed.firstExposeTime)) {
            if (isNotLoggedYet(embed.logTime)) {
                val json = JSONObject()
                json.put("stat", embed.stat)
                AdTracker.trackAsync(context, "show", "embed", json)
                // The stamp comes after trackAsync. If building or sending the event throws,
                // logTime stays 0 and a later call can retry.
                embed.logTime = System.currentTimeMillis()
                Timber.d("logEmbedExpose :{stat:" + embed.stat + "}")
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun logVideoPlayerView(
    context: Context,
    stat: CommonStat,
    duration: Long,
    statExt: String,
    from: String?,
    url: String?,
    page: String?
) {
    // A view event never carries an error message. Its reported duration comes from the stat, not
    // from the duration argument (see the VIDEO_VIEW branch below).
    logVideoPlayer(
        context, PlayerStatus.VIDEO_VIEW, stat, duration, statExt, from, url,
        page, ""
    )
    // This call runs even when canReport rejects the stat and nothing goes to AdTracker.
    OnceStatReporter.playStats(context,
        stat, duration, statExt, from, url,
        page)
}

fun logVideoPlayer(
    context: Context,
    playStats: String,
    stat: CommonStat,
    duration: Long,
    statExt: String,
    from: String?
) {
    // Convenience overload that passes an empty url, which leaves the url field out unless the
    // stat is quality.
    logVideoPlayer(context, playStats, stat, duration, statExt, from, "")
}

fun logVideoPlayer(
    context: Context,
    playStats: String,
    stat: CommonStat,
    duration: Long,
    statExt: String,
    from: String?,
    url: String?
) {
    // Passes empty page and error values, so neither key is added to the payload.
    logVideoPlayer(context, playStats, stat, duration, statExt, from, url, "", "")
}

fun logVideoPlayer(
    context: Context,
    playStats: String,
    stat: CommonStat,
    duration: Long,
    statExt: String,
    from: String?,
    url: String?,
    page: String?,
    errorMsg: String?
) {
    Timber.d("logVideoPlayer")
    try {
        if (canReport(stat)) {
            val json = JSONObject()
            json.put("vid", stat.vid)
            json.put("eid", stat.eid)
            json.put("type", stat.type)
            json.put("category", stat.category)
            json.put("position", stat.position)
            json.put("trace_id", stat.getRealTraceId(context))
            // For VIDEO_VIEW the payload duration is stat.onceState.v_d. The duration argument
            // still shows up in the debug log line below.
            if (playStats == PlayerStatus.VIDEO_VIEW) {
                json.put("duration", stat.onceState.v_d.toString())
            } else {
                json.put("duration", duration.toString())
            }
            // A null or empty source falls back to "pritenor".
            json.put("from", if (TextUtils.isEmpty(from)) "pritenor" else from)
            // Quality always wins: the url becomes "quality" even when url is empty. Otherwise a
            // relate stat gets a suffix, for example url "home" becomes "home/relate".
            if (stat.isQuality()) {
                json.put("url", "quality")
            } else if (!TextUtils.isEmpty(url)) {
                json.put("url", if (stat.isQuality()) "quality" else if (stat.relate) "$url/relate" else url)
            }
            if (!TextUtils.isEmpty(page)) {
                json.put("page", page)
            }
            json.put("stat_ext", statExt)
            json.put("ignore_o2o", "1")
            // error_msg is added only for error events that carry a non-empty message.
            if (playStats == PlayerStatus.VIDEO_ERROR && !TextUtils.isEmpty(errorMsg)) {
                json.put("error_msg", errorMsg)
            }
            AdTracker.trackBis(context, playStats, "player", json)
            Timber.d("logVideoPlayer-> reachType:" + playStats + " logViewClick:{id:" + stat.vid + " type:" + stat.type + stat.category + " position:" + stat.position + " duration:" + duration + "}")
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun logViewClick(context: Context, url: String, stat: CommonStat, statExt: String) {
    logViewClick(context, url, stat, statExt, false)
}

fun logViewClick(
    context: Context,
    url: String,
    stat: CommonStat,
    statExt: String,
    auto: Boolean
) {
    try {
        Timber.d("logViewClick: " + canReport(stat))
        if (canReport(stat)) {
            // A manual click first forces an immediate exposure, so a card that was never shown as
            // exposed gets its show event before the click. Auto clicks skip this step.
            if (!auto)
                logViewExpose(context, url, stat, statExt, true)
            val param = JSONObject()
            param.put("vid", stat.vid)
            param.put("eid", stat.eid)
            param.put("type", stat.type)
            param.put("display_type", stat.display_type)
            param.put("category", stat.category)
            param.put("position", stat.position)
            param.put("trace_id", stat.getRealTraceId(context))
            var path = url
            if (stat.relate) {
                path = "$path/relate"
            }
            // The quality label overrides the url, including any relate suffix.
            param.put("url", if (stat.isQuality()) "quality" else path)
            param.put("stat_ext", statExt)
            param.put("auto", auto.toString())
            param.put("ignore_o2o", "1")
            AdTracker.trackBis(context, "click", "card", param)
            Timber.d("logViewClick: $path")
            Timber.d("logViewClick:{id:" + stat.vid + " type:" + stat.type + stat.category + " position:" + stat.position + "}")
            // The once-reporter receives the raw url, without the relate suffix, and only after
            // canReport has passed.
            OnceStatReporter.logOnceViewClick(context, url, stat, statExt)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun logViewExpose(
    context: Context,
    url: String,
    stat: CommonStat,
    statExt: String,
    immediately: Boolean
) {
    // The once-reporter is called even when logCardExpose sends nothing because of validation,
    // timing or deduplication.
    logCardExpose(context, url, stat, statExt, immediately)
    OnceStatReporter.logOnceViewExpose(context, url, stat, statExt)
}

private fun logCardExpose(
    context: Context,
    url: String,
    stat: CommonStat,
    statExt: String,
    immediately: Boolean
) {
    try {
        if (canReport(stat)) {
            // Exposure needs all three: the stat passes canReport, it is forced or has been
            // visible for more than 2000 ms, and it has not been logged yet.
            if (immediately || realExpose(stat)) {
                if (isNotLoggedYet(stat.logTime)) {
                    val json = JSONObject()
                    json.put("vid", stat.vid)
                    json.put("eid", stat.eid)
                    json.put("type", stat.type)
                    json.put("display_type", stat.display_type)
                    json.put("category", stat.category)
                    json.put("position", stat.position)
                    json.put("trace_id", stat.getRealTraceId(context))
                    json.put("stat_ext", statExt)
                    json.put("ignore_o2o", "1")
                    json.put("url", if (stat.isQuality()) "quality" else if (stat.relate) "$url/relate" else url)
                    AdTracker.trackAsync(context, "show", "card", json)
                    // Marks the card as logged so that later scroll-driven calls do nothing. If an
                    // earlier step throws, the mark is not set.
                    stat.logTime = System.currentTimeMillis()
                    Timber.d("logViewExpose :{id:" + stat.vid + " type:" + stat.type + stat.category + " position:" + stat.position + "}")
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
