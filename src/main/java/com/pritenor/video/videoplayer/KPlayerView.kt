/*
 * Hosts a video player: it inflates one layout holding the player surface, three controller views
 * (portrait, inline, fullscreen), an ads overlay, loading and info overlays, and creates a
 * separate mini player view. Most render and show/hide calls from the inherited viewController are
 * forwarded to playerView, the one controller currently visible, which changePlayerSizeTo swaps.
 * Size-mode methods move playerContainer between this view and the activity's content root and set
 * the screen orientation. The constructor must inflate the layout before initViews looks up
 * children, and only then are the controllers bound to viewController.
 */
package com.pritenor.video.videoplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.salomonbrys.kodein.android.appKodein
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.manager.OrientationManager
import com.pritenor.video.ui.widget.BrightTransform
import com.pritenor.video.util.OrientationUtil
import com.pritenor.video.util.app.getScreenWidthPx
import com.pritenor.video.videoplayer.ads.AdsDecoratorController
import com.pritenor.video.videoplayer.ads.widget.AdsControlView
import com.pritenor.video.videoplayer.util.PlayerUtil
import com.pritenor.video.videoplayer.controller.VideoController
import com.pritenor.video.videoplayer.controller.iml.AbstractVideoControllerView
import com.pritenor.video.videoplayer.controller.iml.VideoControllerView
import com.pritenor.video.videoplayer.controller.internel.FullscreenVideoView
import com.pritenor.video.videoplayer.controller.internel.InlineVideoView
import com.pritenor.video.videoplayer.controller.internel.MiniPlayerView
import com.pritenor.video.videoplayer.controller.internel.PortraitVideoView
import com.pritenor.video.videoplayer.controller.internel.ResolutionPicker
import com.pritenor.video.videoplayer.listener.ShareListener
import com.pritenor.video.videoplayer.player.FixedVideoView
import app.log.AppLogger
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import kotlin.jvm.JvmOverloads

class KPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AbstractVideoControllerView(context, attrs, defStyle) {

    companion object {
        val REGION_CENTER = 0
        val REGION_LEFT = 1
        val REGION_RIGHT = 2
    }

    /**
     * Runs only after the layout is inflated. Each lookup is cast to a non-null type, so an id
     * missing from the layout throws here rather than leaving a null field. playerView starts as
     * the portrait controller. miniPlayerView is the only view built in code, so it has no parent
     * until showMiniSize adds it.
     */
    private fun initViews(context: Context) {
        isClickable = true
        playerInfoView = findViewById<View>(R.id.ll_player_info) as LinearLayout
        playerInfoConfirm = findViewById<View>(R.id.ll_player_info_confirm_btn) as LinearLayout
        playerInfoLeftIcon = findViewById<View>(R.id.iv_player_info_left_icon) as ImageView
        playerInfoRightIcon = findViewById<View>(R.id.iv_player_info_right_icon) as ImageView
        playerInfoConfirmText = findViewById<View>(R.id.tv_player_info_confirm) as TextView
        playerInfoHint = findViewById<View>(R.id.tv_player_info_hint) as TextView
        playerContainer = findViewById<View>(R.id.playerViewContainer) as FrameLayout
        videoPlayer = findViewById<View>(R.id.videoPlayer) as FixedVideoView
        mediaController = findViewById<View>(R.id.mediaPlayerController) as PortraitVideoView
        playerView = mediaController
        fullscreenController = findViewById<View>(R.id.fullscreenController) as FullscreenVideoView
        inlineController = findViewById<View>(R.id.inlineController) as InlineVideoView
        miniPlayerView = MiniPlayerView(context)
        adLayout = findViewById<View>(R.id.adLayout) as AdsControlView
        loadingGroup = findViewById<View>(R.id.loadingView)
        videoCover = findViewById<View>(R.id.iv_video_cover) as ImageView
        loadingView = findViewById<View>(R.id.videoLoadingView)
        loadingTitleView = findViewById<View>(R.id.videoNextView) as TextView
        progressBar = findViewById<View>(R.id.video_controller_progressBar) as ProgressBar
        // The values later given to showProgressBar are measured against this max, not against
        // 100.
        progressBar.max = VideoController.PROGRESS_MAX
        dropDownGuideView = findViewById<View>(R.id.drop_down_guide_view) as TextView
        playerListComplete = findViewById<View>(R.id.ll_player_list_complete) as LinearLayout
    }

    override fun cancelAnimation() {
        super.cancelAnimation()
        // Also cancels animations on whichever controller is active now; the other two controllers
        // are not touched.
        playerView?.cancelAnimation()
    }

    /**
     * ORIENTATION_LEFT_LANDSCAPE maps to SCREEN_ORIENTATION_LANDSCAPE, and any other value maps to
     * reverse landscape. The container is then detached from both possible parents before being
     * added to the content root at full size. Adding a view that still has a parent throws
     * IllegalStateException, and removeView on a non-child does nothing, so both removals are
     * harmless whichever parent currently holds it.
     */
    override fun showFullScreen(orientation: Int) {
        super.showFullScreen(orientation)
        PlayerUtil.enterFullScreen(mContext)
        if (orientation == OrientationManager.OrientationChangedListener.ORIENTATION_LEFT_LANDSCAPE) {
            PlayerUtil.scanForActivity(mContext).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            PlayerUtil.scanForActivity(mContext).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        val parent = PlayerUtil.scanForActivity(mContext).findViewById<ViewGroup>(android.R.id.content)
        parent.removeView(playerContainer)
        removeView(playerContainer)
        val orientationParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        parent.addView(playerContainer, orientationParams)
    }

    /**
     * Primary progress shows the played position and secondary progress shows the buffered amount,
     * both on the PROGRESS_MAX scale.
     */
    override fun showProgressBar(percent: Int, bufferingPercent: Int) {
        progressBar.visibility = View.VISIBLE
        progressBar.progress = percent
        progressBar.secondaryProgress = bufferingPercent
    }

    /**
     * One shared overlay serves the no-network, mobile-network and error states. Each show method
     * rewrites its icons, texts and confirm action, and each hide method hides the whole overlay.
     */
    private var playerInfoView: LinearLayout? = null
    private var playerInfoConfirm: LinearLayout? = null
    private var playerInfoLeftIcon: ImageView? = null
    private var playerInfoRightIcon: ImageView? = null
    private var playerInfoConfirmText: TextView? = null
    private var playerInfoHint: TextView? = null
    /**
     * Moved between this view, the activity content root and back by the size-mode methods.
     */
    private lateinit var playerContainer: FrameLayout
    private var videoPlayer: FixedVideoView? = null
    /**
     * Target of nearly all forwarded calls. It is switched only by changePlayerSizeTo and is
     * null-checked at every use.
     */
    private var playerView: VideoControllerView? = null
    private var mediaController: PortraitVideoView? = null
    private var inlineController: InlineVideoView? = null
    private var fullscreenController: FullscreenVideoView? = null
    private var miniPlayerView: MiniPlayerView? = null
    private var adLayout: AdsControlView? = null
    private lateinit var loadingGroup: View
    private lateinit var videoCover: ImageView
    private lateinit var loadingView: View
    private lateinit var loadingTitleView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var dropDownGuideView: TextView
    private var playerListComplete: LinearLayout? = null

    /**
     * Inflation must come first so initViews can find the children. In the layout editor
     * (isInEditMode) nothing is looked up or bound, because the dependency container is
     * unavailable there.
     */
    init {
        inflate(context, R.layout.layout_video_controller, this)
        if (!isInEditMode) {
            initViews(context)
            viewController.bindViewLocationHandler(this)
            viewController.bindDependence(this.appKodein)
            mediaController?.setController(viewController)
            fullscreenController?.setController(viewController)
            inlineController?.setController(viewController)
            // The ads overlay receives a controller only when viewController is an
            // AdsDecoratorController; otherwise it is left unbound.
            if (viewController is AdsDecoratorController) {
                adLayout?.setController(viewController)
            }
        }
    }

    fun videoListUpdated() {
        viewController.onVideoListUpdated()
    }

    /**
     * The order matters: showNoNetworkLayout installs a retryConnect click action, and the onClick
     * call after it replaces that with the caller's listener. Swapping the two lines would keep
     * retryConnect instead.
     */
    fun noNetwork(listener: View.OnClickListener) {
        showNoNetworkLayout()
        playerInfoConfirm?.onClick { view -> listener.onClick(view) }
    }

    /**
     * Keeps exactly one controller visible and points playerView at it. Any mode other than full
     * screen or inline falls back to the portrait controller. The view's context must itself be an
     * Activity for these casts to succeed.
     */
    override fun changePlayerSizeTo(state: PlayerSizeMode) {
        if (state == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN) {
            OrientationUtil.setFullScreenFlags(context as Activity)
            playerView = fullscreenController
            mediaController?.visibility = View.GONE
            inlineController?.visibility = View.GONE
            fullscreenController?.visibility = View.VISIBLE
        } else if (state == PlayerSizeMode.PLAYER_SIZE_INLINE) {
            OrientationUtil.clearFullScreenFlags(context as Activity)
            playerView = inlineController
            mediaController?.visibility = View.GONE
            inlineController?.visibility = View.VISIBLE
            fullscreenController?.visibility = View.GONE
        } else {
            OrientationUtil.clearFullScreenFlags(context as Activity)
            playerView = mediaController
            mediaController?.visibility = View.VISIBLE
            inlineController?.visibility = View.GONE
            fullscreenController?.visibility = View.GONE
        }
    }

    /**
     * Shows the cover behind the loading title over a transparent background. Glide loads it at
     * high priority with a 300 ms cross-fade, applies BrightTransform, and keeps the transformed
     * result in its disk cache.
     */
    override fun showLoadingView(title: String, coverUrl: String) {
        loadingGroup.visibility = View.VISIBLE
        loadingGroup.backgroundResource = android.R.color.transparent
        videoCover.visibility = View.VISIBLE
        Glide.with(context.applicationContext).load(coverUrl).crossFade(300).priority(
                Priority.HIGH).bitmapTransform(
                BrightTransform(context.applicationContext)).diskCacheStrategy(
                DiskCacheStrategy.RESULT).into(videoCover)
        loadingTitleView.text = title
    }

    /**
     * Variant without a cover image: the cover is hidden, and the background is transparent or
     * black depending on the flag.
     */
    override fun showLoadingView(title: String, transparentBackground: Boolean) {
        loadingGroup.visibility = View.VISIBLE
        videoCover.visibility = View.GONE
        if (transparentBackground) {
            loadingGroup.backgroundResource = android.R.color.transparent
        } else {
            loadingGroup.backgroundResource = android.R.color.black
        }
        loadingTitleView.text = title
    }

    override fun showResolutionPicker(data: List<ResolutionPicker.ResolutionInfo>) {
        super.showResolutionPicker(data)
        playerView?.showResolutionPicker(data)
    }

    override fun showFastGroupView(setShow: Boolean) {
        playerView?.showFastGroupView(setShow)
    }

    override fun showAdjustVolumeLayout(newValue: Int, volumeValue: String) {
        playerView?.showAdjustVolumeLayout(newValue, volumeValue)
    }


    override fun renderSeekLayout(seekBarProgress: Int, bufferingPercent: Int, durationText: String, positionText: String) {
        playerView?.renderSeekLayout(seekBarProgress, bufferingPercent, durationText, positionText)
    }

    /**
     * Retry layout: the left icon is shown, the right icon hidden, and the confirm button calls
     * retryConnect.
     */
    override fun showNoNetworkLayout() {
        AppLogger.log("showNoNetworkLayout")
        playerInfoView?.visibility = View.VISIBLE
        playerInfoLeftIcon?.visibility = View.VISIBLE
        playerInfoConfirmText?.text = context.getString(R.string.retry)
        playerInfoRightIcon?.visibility = View.GONE
        playerInfoHint?.text = context.getString(R.string.not_found_network)
        playerInfoConfirm?.setOnClickListener { viewController.retryConnect() }
    }


    override fun renderFastMoveLayout(fastForward: Boolean, durationText: String, seekText: String) {
        playerView?.renderFastMoveLayout(fastForward, durationText, seekText)
    }


    override fun renderPlayTimeText(text: String) {
        playerView?.renderPlayTimeText(text)
    }

    override fun renderResolutionText(text: String, enable: Boolean) {
        super.renderResolutionText(text, enable)
        playerView?.renderResolutionText(text, enable)
    }

    override fun renderVideoTitle(videoTitle: String) {
        playerView?.renderVideoTitle(videoTitle)
    }


    override fun showUnLockView(setShow: Boolean) {
        playerView?.showUnLockView(setShow)
    }

    override fun renderPlayBtn(isPlaying: Boolean) {
        playerView?.renderPlayBtn(isPlaying)
    }

    /**
     * Differs from the no-network layout by swapping which icon is shown and by making the confirm
     * button call continuePlayWithMobile.
     */
    override fun showUseMobileNetLayout() {
        AppLogger.log("showUseMobileLayout")
        playerInfoView?.visibility = View.VISIBLE
        playerInfoLeftIcon?.visibility = View.GONE
        playerInfoConfirmText?.text = context.getString(R.string.text_continue)
        playerInfoRightIcon?.visibility = View.VISIBLE
        playerInfoHint?.text = context.getString(R.string.use_mobile_network_ask_continue)
        playerInfoConfirm?.setOnClickListener { viewController.continuePlayWithMobile() }
    }

    override fun showVideoTitle(videoTitle: String) {
        playerView?.showVideoTitle(videoTitle)
    }

    override fun showNextBtn(setShow: Boolean) {
        playerView?.showNextBtn(setShow)
    }

    /**
     * Same look as the no-network layout, but the hint is the caller's message and confirm calls
     * retryPlay.
     */
    override fun showErrorView(message: String) {
        AppLogger.log("showErrorView")
        playerInfoView?.visibility = View.VISIBLE
        playerInfoLeftIcon?.visibility = View.VISIBLE
        playerInfoConfirmText?.text = context.getString(R.string.retry)
        playerInfoRightIcon?.visibility = View.GONE
        playerInfoHint?.text = message
        playerInfoConfirm?.setOnClickListener { viewController.retryPlay() }
    }


    /**
     * Because all three info states share one overlay, this also hides a mobile-network or error
     * prompt shown there. Clearing the listener stops an old action from firing while the overlay
     * is gone.
     */
    override fun hideNoNetworkLayout() {
        AppLogger.log("hideNoNetworkLayout")
        playerInfoView?.visibility = View.GONE
        playerInfoConfirm?.setOnClickListener(null)
    }

    override fun hideUseMobileNetLayout() {
        AppLogger.log("hideUseMobileLayout")
        playerInfoView?.visibility = View.GONE
        playerInfoConfirm?.setOnClickListener(null)
    }

    /**
     * The mini player gets the same tab id and video, so it shows the current item when it is
     * opened.
     */
    override fun updateData(tabId: String, video: CommonPageVideo) {
        super.updateData(tabId, video)
        miniPlayerView?.updateData(tabId, video)
    }

    override fun showBrightAdjustLayout(brightValue: String) {
        playerView?.showBrightAdjustLayout(brightValue)
    }

    override fun hideErrorView() {
        AppLogger.log("hideErrorView")
        playerInfoView?.visibility = View.GONE
        playerInfoConfirm?.setOnClickListener(null)
    }

    override fun hideBottomControlView() {
        playerView?.hideBottomControlView()
    }

    /**
     * Returns 0 when there is no player view.
     */
    fun getCurrentPosition(): Int {
        return if (videoPlayer != null) {
            videoPlayer!!.currentPosition
        } else 0
    }

    override fun getMediaPlayer(): FixedVideoView? {
        return videoPlayer
    }

    override fun hideResolutionPicker() {
        playerView?.hideResolutionPicker()
    }

    override fun showNoNextVideoLayout() {
        playerListComplete?.visibility = View.VISIBLE
    }

    override fun hideNoNextVideoLayout() {
        playerListComplete?.visibility = View.GONE
    }

    override fun showLockView(setShow: Boolean) {
        super.showLockView(setShow)
        playerView?.showLockView(setShow)
    }

    /**
     * Only detaches the container from the content root; re-adding it to this view happens in
     * showNormalSize.
     */
    override fun hideFullScreen() {
        super.hideFullScreen()
        val parent = PlayerUtil.scanForActivity(mContext).findViewById<ViewGroup>(android.R.id.content)
        parent.removeView(playerContainer)
    }

    /**
     * Adds the mini player only when it is not already visible. It is sized 200 x 112.5 dp, a 16:9
     * box. It is first detached from any previous parent, because adding a view that still has a
     * parent throws.
     */
    override fun showMiniSize() {
        super.showMiniSize()
        if (miniPlayerView == null || miniPlayerView?.visibility != View.VISIBLE) {
            val parent = PlayerUtil.scanForActivity(mContext).findViewById<ViewGroup>(android.R.id.content)
            val width = PlayerUtil.dp2px(mContext, 200f)
            val height = PlayerUtil.dp2px(mContext, 112.5f)
            val layoutParams = FrameLayout.LayoutParams(width, height)
            if (miniPlayerView?.parent != null) {
                val oldParent = miniPlayerView?.parent as ViewGroup
                oldParent.removeView(miniPlayerView)
            }
            miniPlayerView?.attachToRoot(true)
            parent.addView(miniPlayerView, layoutParams)
        }
    }

    /**
     * Dismisses only a visible mini player, so repeated calls do nothing.
     */
    override fun hideMiniSize() {
        super.hideMiniSize()
        if (miniPlayerView != null && miniPlayerView?.visibility == View.VISIBLE) {
            miniPlayerView?.dismiss()
        }
    }

    /**
     * Leaves full screen, forces portrait, and puts the container back into this view at full
     * size. The removeView first avoids a double-add if it is already a child.
     */
    override fun showNormalSize() {
        super.showNormalSize()
        PlayerUtil.exitFullScreen(mContext)
        PlayerUtil.scanForActivity(mContext).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        removeView(playerContainer)
        addView(playerContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun hideNormalSize() {
        super.hideNormalSize()
        removeView(playerContainer)
    }

    /**
     * Runs only when the bounds changed. bottom is used as the view's height, which holds when top
     * is 0. Example: bottom 1920 and screen width 1080 give ratio 0.5625, so scaleY becomes 0.5625
     * and translationY is 0.5625 × (1080 − 1920) / 2 = −236.25. When the width is 1920 or more,
     * scale and translation are reset. scaleX is never changed in the scaling branch.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            val screenWidth = getScreenWidthPx()
            // Scale vertically only when the screen width lies strictly inside the laid-out height
            if (1 > screenWidth || bottom - 1 < screenWidth) {
                scaleX = 1f
                scaleY = 1f
                translationY = 0f
            } else {
                val ratio = getScreenWidthPx().toFloat() / bottom
                scaleY = ratio
                translationY = ratio * (getScreenWidthPx().toFloat() - bottom) / 2
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout.
     */
    override fun hideProgressBar() {
        progressBar.visibility = View.INVISIBLE
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Hides the cover, the title and the background at once, since they all sit inside
     * loadingGroup.
     */
    override fun hideLoadingView() {
        loadingGroup.visibility = View.GONE
    }

    override fun showShadow() {
        super.showShadow()
        playerView?.showShadow()
    }

    override fun setSeekBarEnable(enable: Boolean) {
        playerView?.setSeekBarEnable(enable)
    }

    /**
     * Only the fullscreen controller takes a share listener; the portrait and inline controllers
     * are not given one.
     */
    fun setShareClickListener(listener: ShareListener) {
        fullscreenController?.setShareListener(listener)
    }

    /**
     * The base class runs first, then the active controller hides its own shadow; the inactive
     * controllers are left as they are.
     */
    override fun hideShadow() {
        super.hideShadow()
        playerView?.hideShadow()
    }

    override fun showBottomControlView() {
        playerView?.showBottomControlView()
    }

    override fun hidePlayBtn() {
        playerView?.hidePlayBtn()
    }

    override fun showPlayBtn() {
        playerView?.showPlayBtn()
    }

    override fun hideVideoTitle() {
        super.hideVideoTitle()
        playerView?.hideVideoTitle()
    }
}
