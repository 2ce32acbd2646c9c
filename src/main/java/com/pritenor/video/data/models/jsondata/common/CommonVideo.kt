package com.pritenor.video.data.models.jsondata.common

import java.util.ArrayList

/**
 * One video as the server sends it (card_data entries, video detail, history rows). The last group
 * of fields is client state: dislike-panel flags and the accumulated viewing time.
 */
class CommonVideo {
    var video_id: String = ""
    var video_title: String = ""
    var video_image: String = ""
    /** Length in seconds. */
    var video_duration: Int = 0
    var play_url: String = ""
    var play_count: Int = 0
    var love_count: Int = 0
    var comment_count: Int = 0
    /** 1 when the signed-in user has collected the video, 0 otherwise. */
    var loved: Int = 0
    /** Creation time in epoch seconds. */
    var created_at: Long = 0L
    var author: CommonAuthor = CommonAuthor()
    /** Category names; null when the server sends none. */
    var category: ArrayList<String>? = null
    /** The video's own tags, sent along with a "not interested in this" dislike. */
    var tag: ArrayList<String> = ArrayList()
    var stat: CommonStat = CommonStat()
    var stat_ext: String = ""
    var share_info: CommonShare = CommonShare()
    var ad: ArrayList<CommonAdvert> = ArrayList()
    var embed: ArrayList<CommonEmbed> = ArrayList()
    var banner: ArrayList<CommonBanner> = ArrayList()

    /** Dislike labels picked on the feed card, kept so a rebound card shows the same picks. */
    var selectTags: ArrayList<String> = ArrayList()
    var showDislikeTagLayout: Boolean = false
    var showDislikeResultLayout: Boolean = false

    /** Milliseconds watched since the last reset; see [saveViewTime]. */
    @JvmField
    var viewTime: Long = 0L

    /** Start of the current viewing stretch (epoch ms), 0 while none is running. */
    private var startTime: Long = 0L

    /** Starts a viewing stretch now. */
    fun saveStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Ends the running stretch, adds it to [viewTime] and copies the total into stat.onceState.v_d,
     * the duration the view report sends.
     */
    fun saveViewTime() {
        if (startTime > 0L) {
            viewTime += System.currentTimeMillis() - startTime
            startTime = 0L
        }
        stat.onceState.v_d = viewTime
    }

    fun setViewTime(time: Long) {
        viewTime = time
    }
}
