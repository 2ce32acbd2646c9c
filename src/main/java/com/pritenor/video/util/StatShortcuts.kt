/*
 * Top-level helpers that rename the statistics calls: each one forwards its arguments to
 * logViewClick, logVideoPlayerView, recordCountEvent or trackFrom. Each Context extension passes
 * its receiver as the context. @JvmName gives the extensions their own Java names, because each
 * extension compiles to the same static signature as the plain function beside it and the two
 * would clash.
 */
package com.pritenor.video.util

import android.content.Context
import com.pritenor.video.data.models.jsondata.common.CommonStat

/*
 * The statistics calls under the names the screens use: a card click, the viewing of a video when
 * its playback ends or is left, a MiStat count event, the source the app was launched from.
 */

/** A click on a video card on the page [url] ("VideoListFragment/<tab>", a fragment's name). */
fun logViewClickCard(context: Context, url: String?, stat: CommonStat, statExt: String, auto: Boolean) {
    // A null url is reported as an empty page string.
    logViewClick(context, url ?: "", stat, statExt, auto)
}

@JvmName("logViewClickCardOn")
fun Context.logViewClickCard(url: String?, stat: CommonStat, statExt: String, auto: Boolean) {
    logViewClickCard(this, url, stat, statExt, auto)
}

/**
 * How long the video was watched (the time kept in stat.onceState by CommonVideo.saveViewTime),
 * reported as a player "view" and as the once-only view; [playTime] is the player position.
 */
fun logPlayerStat(context: Context, stat: CommonStat, playTime: Number, statExt: String, from: String?, url: String?, page: String?) {
    // playTime accepts any Number and is narrowed to Long, so a fractional position loses its
    // fraction.
    logVideoPlayerView(context, stat, playTime.toLong(), statExt, from, url, page)
}

@JvmName("logPlayerStatOn")
fun Context.logPlayerStat(stat: CommonStat, playTime: Number, statExt: String, from: String?, url: String?, page: String?) {
    logPlayerStat(this, stat, playTime, statExt, from, url, page)
}

/** A MiStat count event. */
fun recordEvent(category: String, key: String) {
    // Only the category and key are passed on; no extra properties go with the count event.
    recordCountEvent(category, key)
}

/** The source the app was launched from ("home", "push", a partner's name). */
fun trackLaunch(context: Context, from: String) {
    trackFrom(context, from)
}
