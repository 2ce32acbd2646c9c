/*
 * Holds the data for one share: video details, texts, link and a target channel, which the
 * StringDef annotation limits in lint checks to the six companion constants.
 */
package com.pritenor.video.socialize.share

import android.support.annotation.StringDef
import com.pritenor.video.AppConfig

class ShareInfo {
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(WX, QQ, WX_MOMENTS, QQ_ZONE, WEIBO, DEFAULT)
    annotation class ShareTarget

    /**
     * Read from AppConfig once, when each instance is created.
     */
    var shareCode: Int = AppConfig.shareCode()

    var videoTitle: String = ""
    var videoImage: String = ""
    var videoId: String = ""
    var slogan: String = "快人一步，畅享精彩！"
    var screen: String = ""
    var shareUrl: String = ""
    var appName: String = "快视频"

    /**
     * Source retention means any string still compiles and runs here.
     */
    @ShareTarget
    var target: String = DEFAULT

    companion object {
        const val WX = "wx"
        const val QQ = "qq"
        const val WX_MOMENTS = "wx_moments"
        const val QQ_ZONE = "qq_zone"
        const val WEIBO = "weibo"
        const val DEFAULT = "default"
    }

}
