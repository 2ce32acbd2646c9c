/*
 * Sends a video from the full-screen player to QQ, Weibo, WeChat or WeChat Moments, and logs each
 * attempt through AdTracker. Each share method follows the same steps. It builds a ShareInfo from
 * the video's CommonVideo and records a "click". It then checks that the target app's package is
 * installed and that the video's status code allows sharing. Only when both checks pass does it
 * set the target and pass the platform share result to handleShareDefault. Otherwise it shows a
 * toast and records "uninstall" or "unsupport".
 */
package com.pritenor.video.manager

import android.app.Activity
import android.content.Context
import com.pritenor.video.AppConfig
import com.pritenor.video.R
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.socialize.SocializeManager
import com.pritenor.video.socialize.share.ShareInfo
import com.pritenor.video.util.ApkUtil
import com.pritenor.video.util.app.showToast

/**
 * @Description : 分享类
 */

class PlayerShareManager(val mContext: Context) {

    /**
     * This is set only when the manager is built with an Activity. Every use goes through ?., so
     * with any other Context a share that passes both checks does nothing and shows no error.
     */
    private var socialManager: SocializeManager? = null

    init {
        if (mContext is Activity) {
            socialManager = SocializeManager.getInstance(mContext)
        }
    }

    /**
     * If share_info is null, shareUrl and shareCode keep whatever ShareInfo() sets them to. The
     * share check then compares against that initial code.
     */
    private fun initShareInfo(video: CommonVideo): ShareInfo {
        val shareInfo = ShareInfo()
        shareInfo.videoTitle = video.video_title
        shareInfo.videoImage = video.video_image
        shareInfo.screen = "FullScreen"
        video.share_info?.let {
            shareInfo.shareUrl = it.share_url
            shareInfo.shareCode = it.status_code
        }
        return shareInfo
    }

    /**
     * Sharing is allowed only when the status code copied from share_info equals AppConfig's
     * shareable code. Any other value, including a missing share_info, leads to the "sorry" toast.
     */
    private fun isCanShare(shareInfo: ShareInfo?): Boolean {
        return shareInfo != null && shareInfo.shareCode == AppConfig.ShareStatus.shareableCode()
    }

    /**
     * When no SocializeManager was created, this does nothing.
     */
    fun release() {
        socialManager?.release()
    }

    fun shareQQ(mCurrentVideo: VideoInfoParams) {
        val shareInfo = initShareInfo(mCurrentVideo.commonVideo)
        // "click" is tracked before any check. Each call therefore logs one click, plus exactly
        // one "unsupport" or "uninstall" event when the share fails.
        AdTracker.trackShareVideo(mContext, "click", "FullScreen", mCurrentVideo.commonVideo.video_id, "qq")
        when {
            // The install check runs first, so a missing app reports "uninstall" even when the
            // video could not be shared anyway.
            ApkUtil.isInstalled(mContext, "com.tencent.mobileqq") -> {
                if (isCanShare(shareInfo)) {
                    shareInfo.target = "qq"
                    // handleShareDefault runs only when both the platform handler and its share
                    // result are non-null.
                    socialManager?.getQq()?.share(shareInfo)?.let { socialManager?.handleShareDefault(it) }
                } else {
                    mContext.showToast(mContext.resources.getString(R.string.sorry_no_able_share))
                    AdTracker.trackShareVideo(mContext, "unsupport", "FullScreen", mCurrentVideo.commonVideo.video_id, "qq")
                }
            }
            else -> {
                mContext.showToast(mContext.resources.getString(R.string.need_install_qq))
                AdTracker.trackShareVideo(mContext, "uninstall", "FullScreen", mCurrentVideo.commonVideo.video_id, "qq")
            }
        }
    }

    fun shareWeibo(mCurrentVideo: VideoInfoParams) {
        val shareInfo = initShareInfo(mCurrentVideo.commonVideo)
        AdTracker.trackShareVideo(mContext, "click", "FullScreen", mCurrentVideo.commonVideo.video_id, "weibo")
        when {
            ApkUtil.isInstalled(mContext, "com.sina.weibo") -> {
                if (isCanShare(shareInfo)) {
                    shareInfo.target = "weibo"
                    socialManager?.getWeibo()?.share(shareInfo)?.let { socialManager?.handleShareDefault(it) }
                } else {
                    mContext.showToast(mContext.resources.getString(R.string.sorry_no_able_share))
                    AdTracker.trackShareVideo(mContext, "unsupport", "FullScreen", mCurrentVideo.commonVideo.video_id, "weibo")
                }
            }
            else -> {
                AdTracker.trackShareVideo(mContext, "uninstall", "FullScreen", mCurrentVideo.commonVideo.video_id, "weibo")
                mContext.showToast(mContext.resources.getString(R.string.need_install_wb))
            }
        }
    }

    fun shareWx(mCurrentVideo: VideoInfoParams) {
        val shareInfo = initShareInfo(mCurrentVideo.commonVideo)
        AdTracker.trackShareVideo(mContext, "click", "FullScreen", mCurrentVideo.commonVideo.video_id, "wx")
        when {
            ApkUtil.isInstalled(mContext, "com.tencent.mm") -> {
                if (isCanShare(shareInfo)) {
                    shareInfo.target = "wx"
                    socialManager?.getWx()?.share(shareInfo)?.let { socialManager?.handleShareDefault(it) }
                } else {
                    mContext.showToast(mContext.resources.getString(R.string.sorry_no_able_share))
                    AdTracker.trackShareVideo(mContext, "unsupport", "FullScreen", mCurrentVideo.commonVideo.video_id, "wx")
                }
            }
            else -> {
                mContext.showToast(mContext.resources.getString(R.string.need_install_wx))
                AdTracker.trackShareVideo(mContext, "uninstall", "FullScreen", mCurrentVideo.commonVideo.video_id, "wx")
            }
        }
    }

    /**
     * This uses the same WeChat package and getWx() handler as shareWx. Only the "wx_moments"
     * target and tracking label set it apart.
     */
    fun shareWxMoments(mCurrentVideo: VideoInfoParams) {
        val shareInfo = initShareInfo(mCurrentVideo.commonVideo)
        AdTracker.trackShareVideo(mContext, "click", "FullScreen", mCurrentVideo.commonVideo.video_id, "wx_moments")
        when {
            ApkUtil.isInstalled(mContext, "com.tencent.mm") -> {
                if (isCanShare(shareInfo)) {
                    shareInfo.target = "wx_moments"
                    socialManager?.getWx()?.share(shareInfo)?.let { socialManager?.handleShareDefault(it) }
                } else {
                    mContext.showToast(mContext.resources.getString(R.string.sorry_no_able_share))
                    AdTracker.trackShareVideo(mContext, "unsupport", "FullScreen", mCurrentVideo.commonVideo.video_id, "wx_moments")
                }
            }
            else -> {
                mContext.showToast(mContext.resources.getString(R.string.need_install_wx))
                AdTracker.trackShareVideo(mContext, "uninstall", "FullScreen", mCurrentVideo.commonVideo.video_id, "wx_moments")
            }
        }
    }
}
