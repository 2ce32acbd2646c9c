/*
 * Builds a bottom sheet that lets the user share the current video or author to one of five
 * external targets, copy a link, or open the dislike and report sheets. A caller passes a video,
 * or an author with its share data, through show or showWithoutDislikeBtn. That call fills
 * shareInfo and the tracked video or author, greys out icons whose app is missing or whose share
 * code forbids sharing, and shows the dialog. Each click handler first offers the click to an
 * optional ShareSheetClickListener and runs its built-in action only when no listener is set or
 * the listener returns false. Show and dismiss events are pushed to a subject that observeShow
 * exposes.
 */
package com.pritenor.video.ui.dialog

import android.app.Activity
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.ImageView
import com.pritenor.video.AppConfig
import com.pritenor.video.R
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonShare
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.ext.statistics
import com.pritenor.video.socialize.SocializeManager
import com.pritenor.video.socialize.share.ShareInfo
import com.pritenor.video.ui.adapter.homelist.getStatisticExt
import com.pritenor.video.ui.widget.ReportSheetDialog
import com.pritenor.video.util.ApkUtil
import com.pritenor.video.util.app.ActivityUtils
import com.pritenor.video.util.app.showToast
import org.jetbrains.anko.onClick
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * 分享与举报页
 */
class ShareSheetDialog(val activity: Activity) {

    /**
     * Created once and reused for every show; its content view is set in init.
     */
    private val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)

    private val context = activity.applicationContext

    /**
     * The five icon views are assigned in init from rootView and are only repainted by
     * updateLayout, whose !! calls rely on them being set by then.
     */
    private var wbImage: ImageView?
    private var qqFriendImage: ImageView?
    private var qqSpaceImage: ImageView?
    private var wxFriendImage: ImageView?
    private var wxGroupImage: ImageView?

    var isShow = false

    /**
     * Replaced as a whole by updateVideoInfo or updateAuthor on each show; the click handlers then
     * write target and videoTitle into the current instance before sharing.
     */
    private var shareInfo: ShareInfo = ShareInfo()
    private var socialManager: SocializeManager? = SocializeManager.getInstance(activity)

    /**
     * Whichever of these two is non-null decides which tracking calls fire and which message
     * showUnShareToast picks.
     */
    private var videoInfo: CommonVideo? = null
    private var authorInfo: CommonAuthor? = null

    /**
     * Emits true when the dialog shows and false when it is dismissed; as a BehaviorSubject it
     * hands the latest value to each new subscriber, and nothing before the first show or dismiss.
     */
    private val subject: BehaviorSubject<Boolean> = rx.lang.kotlin.BehaviorSubject()

    private val reportSheetDialog: ReportSheetDialog = ReportSheetDialog(activity)

    private val dislikeSheetDialog: DislikeSheetDialog = DislikeSheetDialog(activity)

    fun observeShow(): Observable<Boolean> {
        return subject
    }

    /**
     * Logs a click with the given target tag; if both a video and an author are held, both events
     * are sent.
     */
    private fun logShareClick(type: String) {
        videoInfo?.let {
            AdTracker.trackShareVideo(context, "click", "ShareDialog", it.video_id, type)

        }
        authorInfo?.let {
            AdTracker.trackShare(context, "click", "ShareDialog", it.id, type)
        }
    }

    /**
     * Same as logShareClick but with the unsupport action, used when the app is installed but the
     * share code forbids sharing.
     */
    private fun logShareUnsupport(type: String) {
        videoInfo?.let {
            AdTracker.trackShareVideo(context, "unsupport", "ShareDialog", it.video_id, type)

        }
        authorInfo?.let {
            AdTracker.trackShare(context, "unsupport", "ShareDialog", it.id, type)
        }
    }

    /**
     * Same as logShareClick but with the uninstall action, used when the target app's package is
     * not found.
     */
    private fun logShareUnInstall(type: String) {
        videoInfo?.let {
            AdTracker.trackShareVideo(context, "uninstall", "ShareDialog", it.video_id, type)

        }
        authorInfo?.let {
            AdTracker.trackShare(context, "uninstall", "ShareDialog", it.id, type)
        }
    }

    /**
     * The video takes precedence: the author message appears only when no video is held, and with
     * neither held no toast is shown.
     */
    private fun showUnShareToast() {
        if (videoInfo != null) {
            showToast(context, context.resources.getString(R.string.sorry_no_able_share))
        } else if (authorInfo != null) {
            showToast(context, context.resources.getString(R.string.sorry_no_able_share_author))
        }
    }

    /**
     * Sharing is allowed only when the code from the last video or author equals the code that
     * AppConfig reports as shareable.
     */
    private fun isCanShare(): Boolean {
        return shareInfo.shareCode == AppConfig.ShareStatus.canShareCode()
    }

    /**
     * Each app's icons get their coloured drawable only if its package is installed and isCanShare
     * holds, otherwise the greyed variant; the two icons of one app always switch together.
     * Example: with the qq package installed but a forbidden share code, both qq icons turn grey
     * yet stay clickable, and a click then shows the unshare toast.
     */
    private fun updateLayout() {
        if (ApkUtil.isInstalled(context, "com.tencent.mm") && isCanShare()) {
            wxFriendImage!!.setImageResource(R.drawable.icon_weixin)
            wxGroupImage!!.setImageResource(R.drawable.icon_weixinf)
        } else {
            wxFriendImage!!.setImageResource(R.drawable.box_icon_weixin_zhihui)
            wxGroupImage!!.setImageResource(R.drawable.box_icon_weixinf_zhihui)
        }

        if (ApkUtil.isInstalled(context, "com.tencent.mobileqq") && isCanShare()) {
            qqFriendImage!!.setImageResource(R.drawable.icon_qq)
            qqSpaceImage!!.setImageResource(R.drawable.icon_qq_zone)
        } else {
            qqFriendImage!!.setImageResource(R.drawable.box_icon_qq_zhihui)
            qqSpaceImage!!.setImageResource(R.drawable.box_icon_qq_zone_zhihui)
        }

        if (ApkUtil.isInstalled(context, "com.sina.weibo") && isCanShare()) {
            wbImage!!.setImageResource(R.drawable.icon_weibo)
        } else {
            wbImage!!.setImageResource(R.drawable.box_icon_weibo_zhihui)
        }
    }

    /**
     * Builds a fresh ShareInfo from the video; share_url goes into appName, which the copy-link
     * row copies, and status_code into shareCode, which isCanShare checks.
     */
    private fun updateVideoInfo(video: CommonVideo) {
        videoInfo = video
        shareInfo = ShareInfo().apply {
            shareUrl = video.video_image
            screen = video.video_title
            slogan = video.video_id
            appName = video.share_info.share_url
            shareCode = video.share_info.status_code
        }
    }

    /**
     * Same as updateVideoInfo but for an author, with a fixed caption built around the author's
     * name and the link and code taken from the separate share object.
     */
    private fun updateAuthor(author: CommonAuthor, share: CommonShare) {
        authorInfo = author
        shareInfo = ShareInfo().apply {
            shareUrl = author.poster_url
            screen = "看看${author.name}分享的视频"
            slogan = author.videoId
            appName = share.share_url
            shareCode = share.status_code
        }
    }

    /**
     * The share data is replaced even when the dialog is already open, but icons are repainted and
     * show is called only when it is closed, so a second call while open keeps the old icon
     * states.
     */
    private fun showDialog(video: CommonVideo) {
        updateVideoInfo(video)
        if (dialog.isShowing.not()) {
            updateLayout()
            dialog.show()
        }
    }

    /**
     * Author shares hide both the dislike and report rows, and this runs after the caller sets
     * visibility, so it has the last word.
     */
    private fun showDialog(author: CommonAuthor, share: CommonShare) {
        updateAuthor(author, share)
        rootView.findViewById<View>(R.id.ll_dislike).visibility = View.GONE
        rootView.findViewById<View>(R.id.ll_report).visibility = View.GONE
        if (dialog.isShowing.not()) {
            updateLayout()
            dialog.show()
        }
    }

    /**
     * The VISIBLE set here is overridden by showDialog, which hides the dislike row again for
     * authors.
     */
    fun show(author: CommonAuthor, share: CommonShare) {
        rootView.findViewById<View>(R.id.ll_dislike).visibility = View.VISIBLE
        showDialog(author, share)
    }

    /**
     * Shows the sheet for a video with the dislike row visible.
     */
    fun show(videoInfo: CommonVideo) {
        rootView.findViewById<View>(R.id.ll_dislike).visibility = View.VISIBLE
        showDialog(videoInfo)
    }

    /**
     * Optional hook; each of its methods returns true to take over a click and skip the built-in
     * action for that row.
     */
    private var listener: ShareSheetClickListener? = null
    fun setClickListener(listener: ShareSheetClickListener) {
        this.listener = listener
    }

    /**
     * Same as show for a video but with the dislike row hidden.
     */
    fun showWithoutDislikeBtn(videoInfo: CommonVideo) {
        rootView.findViewById<View>(R.id.ll_dislike).visibility = View.GONE
        showDialog(videoInfo)
    }

    /**
     * Does nothing when the sheet is already closed; a real dismiss fires the listener that pushes
     * false to the subject.
     */
    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Property initializers and init blocks run in source order, so this must stay above the init
     * block, which reads it.
     */
    private val rootView: View = activity.layoutInflater.inflate(R.layout.share_dialog_layout, null)

    /**
     * Wires the dialog to rootView and the subject, looks up the icon views, and attaches a click
     * handler to every row.
     */
    init {
        isShow = dialog.isShowing
        dialog.setContentView(rootView)
        dialog.setOnDismissListener {
            subject.onNext(false)
        }
        dialog.setOnShowListener {
            subject.onNext(true)
        }

        // These lookups fill the icon fields that updateLayout later dereferences with !!.
        wbImage = rootView.findViewById<ImageView>(R.id.sinaWeiBoImage)
        qqFriendImage = rootView.findViewById<ImageView>(R.id.qqFriendImage)
        qqSpaceImage = rootView.findViewById<ImageView>(R.id.qqSpaceImage)
        wxFriendImage = rootView.findViewById<ImageView>(R.id.wechatFriendImage)
        wxGroupImage = rootView.findViewById<ImageView>(R.id.wechatGroupImage)

        // Copies shareInfo.appName, which holds the share link from the last show, then toasts and
        // closes the sheet.
        rootView.findViewById<View>(R.id.copyLinkLayout).onClick {
            if (listener == null || listener!!.onClickCopyUrl().not()) {
                ActivityUtils.copyText(shareInfo.appName, context)
                showToast(context, context.resources.getString(R.string.share_copy_success))
                dismiss()
            }
        }

        rootView.findViewById<View>(R.id.shareCancelButton).onClick {
            dismiss()
        }

        // All five share handlers follow one pattern: offer the click to the listener, log it,
        // check the package, then check the share code. Only a hand-off to socialManager dismisses
        // the sheet; a missing app or a forbidden code leaves it open with a toast and an extra
        // tracking event.
        rootView.findViewById<View>(R.id.qqFriendLayout).onClick {
            if (listener == null || listener!!.onClickQQ().not()) {
                logShareClick("qq")
                if (ApkUtil.isInstalled(context, "com.tencent.mobileqq")) {
                    if (isCanShare()) {
                        // The target tag is what separates qq from qq_zone, since both go through
                        // getQq.
                        shareInfo.target = "qq"
                        shareInfo.videoTitle = "ShareDialog"
                        socialManager!!.handleShareDefault(socialManager!!.getQq().share(shareInfo))
                        dismiss()
                    } else {
                        showUnShareToast()
                        logShareUnsupport("qq")
                    }
                } else {
                    showToast(context, context.resources.getString(R.string.need_install_qq))
                    logShareUnInstall("qq")
                }
            }
        }

        // Differs from the qq handler only in its listener method and target tag, which selects
        // the other destination behind getQq.
        rootView.findViewById<View>(R.id.qqSpaceLayout).onClick {
            if (listener == null || listener!!.onClickQQZone().not()) {
                logShareClick("qq_zone")
                if (ApkUtil.isInstalled(context, "com.tencent.mobileqq")) {
                    if (isCanShare()) {
                        shareInfo.target = "qq_zone"
                        shareInfo.videoTitle = "ShareDialog"
                        socialManager!!.handleShareDefault(socialManager!!.getQq().share(shareInfo))
                        dismiss()
                    } else {
                        showUnShareToast()
                        logShareUnsupport("qq_zone")
                    }
                } else {
                    showToast(context, context.resources.getString(R.string.need_install_qq))
                    logShareUnInstall("qq_zone")
                }
            }
        }


        // Uses the same flow as the qq handlers, but with the wx package check, getWx and the wx
        // target tag.
        rootView.findViewById<View>(R.id.wechatFriendLayout).onClick {
            if (listener == null || listener!!.onClickWx().not()) {
                logShareClick("wx")
                if (ApkUtil.isInstalled(context, "com.tencent.mm")) {
                    if (isCanShare()) {
                        shareInfo.target = "wx"
                        shareInfo.videoTitle = "ShareDialog"
                        socialManager!!.handleShareDefault(socialManager!!.getWx().share(shareInfo))
                        dismiss()
                    } else {
                        showUnShareToast()
                        logShareUnsupport("wx")
                    }
                } else {
                    showToast(context, context.resources.getString(R.string.need_install_wx))
                    logShareUnInstall("wx")
                }
            }
        }

        // Differs from the wx handler only in its listener method and the wx_moments target tag,
        // both going through getWx.
        rootView.findViewById<View>(R.id.wechatGroupLayout).onClick {
            if (listener == null || listener!!.onClickWxMoments().not()) {
                logShareClick("wx_moments")
                if (ApkUtil.isInstalled(context, "com.tencent.mm")) {
                    if (isCanShare()) {
                        shareInfo.target = "wx_moments"
                        shareInfo.videoTitle = "ShareDialog"
                        socialManager!!.handleShareDefault(socialManager!!.getWx().share(shareInfo))
                        dismiss()
                    } else {
                        showUnShareToast()
                        logShareUnsupport("wx_moments")
                    }
                } else {
                    showToast(context, context.resources.getString(R.string.need_install_wx))
                    logShareUnInstall("wx_moments")
                }
            }
        }

        // Same flow again, with its own package check, getWeibo and the weibo target tag.
        rootView.findViewById<View>(R.id.sinaWeiBoLayout).onClick {
            if (listener == null || listener!!.onClickWeibo().not()) {
                logShareClick("weibo")
                if (ApkUtil.isInstalled(context, "com.sina.weibo")) {
                    if (isCanShare()) {
                        shareInfo.target = "weibo"
                        shareInfo.videoTitle = "ShareDialog"
                        socialManager!!.handleShareDefault(socialManager!!.getWeibo().share(shareInfo))
                        dismiss()
                    } else {
                        showUnShareToast()
                        logShareUnsupport("weibo")
                    }
                } else {
                    showToast(context, context.resources.getString(R.string.need_install_wb))
                    logShareUnInstall("weibo")
                }
            }
        }

        // Closes this sheet first, then opens the dislike sheet with a single fixed tag.
        rootView.findViewById<View>(R.id.ll_dislike).onClick {
            if (listener == null || listener!!.onClickDislike().not()) {
                dismiss()
                dislikeSheetDialog.show(arrayOf("default tag"))
            }
        }

        rootView.findViewById<View>(R.id.ll_report).onClick {
            // This statistics call runs before the listener check, so it is recorded even when the
            // listener takes over the click.
            context.statistics("report_entrace_btn_click", "dailog", getStatisticExt(videoInfo))
            if (listener == null || listener!!.onClickReport().not()) {
                dismiss()
                reportSheetDialog.show(videoInfo)
            }
        }
    }

    /**
     * Base listener whose methods all return false, so a subclass overrides only the clicks it
     * wants to take over; returning true skips the built-in action for that row.
     */
    open class ShareSheetClickListener {

        open fun onClickDislike(): Boolean {
            return false
        }

        open fun onClickWx(): Boolean {
            return false
        }

        open fun onClickWxMoments(): Boolean {
            return false;
        }

        open fun onClickQQ(): Boolean {
            return false
        }

        open fun onClickQQZone(): Boolean {
            return false
        }

        open fun onClickWeibo(): Boolean {
            return false
        }

        open fun onClickCopyUrl(): Boolean {
            return false
        }

        open fun onClickReport(): Boolean {
            return false
        }
    }
}
