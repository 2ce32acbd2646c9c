/*
 * Defines what the player's controller needs from the view that hosts it. The controller plays on
 * the view returned by getMediaPlayer and changes the UI only through the show, hide and render
 * members. The open hooks record the last requested state (bound card, lock, fullscreen, mini) in
 * flags with private setters, so those flags stay accurate only when overrides call super. Each
 * show hook first calls cancelAnimation, so a placement change never begins while this view is
 * still animating. The abstract members hold no state here, and a subclass maps each one onto its
 * own controls.
 */
package com.pritenor.video.videoplayer.controller.iml

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.videoplayer.PlayerSizeMode
import com.pritenor.video.videoplayer.ads.AdsDecoratorController
import com.pritenor.video.videoplayer.controller.VideoController
import com.pritenor.video.videoplayer.controller.internel.ResolutionPicker
import com.pritenor.video.videoplayer.player.FixedVideoView

/**
 * The player view as its controller sees it: the controller ([viewController], also reachable as
 * [controller]) plays the video on [getMediaPlayer] and calls the show/hide/render members below;
 * a subclass (KPlayerView) lays the views out and routes the calls to the controls in use.
 *
 * The open members with a body are hooks a subclass extends (calling super); the abstract ones it
 * must provide. (mContext, which KPlayerView uses, is View's own field.)
 */
abstract class AbstractVideoControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    /** This view's controller; it carries the player's ads (AdsDecoratorController). */
    val viewController: VideoController = AdsDecoratorController(context)

    /** The same controller, under the name the pages use. */
    val controller: VideoController
        get() = viewController

    /** The feed card this player was last bound to (its tab and the card). */
    var boundTabId: String = ""
        /**
         * Written only by updateData. It starts empty and keeps the previous card's id until the
         * next bind.
         */
        private set
    /**
     * Null until the first updateData call, so readers must handle the case where no card is bound
     * yet.
     */
    var boundVideo: CommonPageVideo? = null
        private set

    /** True while the controls are locked (fullscreen lock). */
    var isLockShowing: Boolean = false
        /**
         * Changed only through showLockView, so an override of that method must call super or this
         * flag stops tracking the lock.
         */
        private set

    /** The fullscreen, mini and page placements the controller asked for last. */
    var isFullScreenShowing: Boolean = false
        /**
         * Each flag is raised only by its show hook and lowered only by its hide hook.
         * showNormalSize clears neither, so returning from fullscreen or mini needs the matching
         * hide call before the flag reads false.
         */
        private set
    var isMiniShowing: Boolean = false
        private set

    /** The FixedVideoView the controller plays on. */
    abstract fun getMediaPlayer(): FixedVideoView?

    /** Shows the controls of [state] and hides the others. */
    abstract fun changePlayerSizeTo(state: PlayerSizeMode)

    /* ------------------------------------------------------------ hooks subclasses extend */

    open fun cancelAnimation() {
        // Stops both a running property animation and any View animation, so the next layout
        // change starts from the view as it stands and is not overwritten by an animation still in
        // progress.
        animate().cancel()
        clearAnimation()
    }

    /** The player goes over the whole screen, turned to [orientation]. */
    open fun showFullScreen(orientation: Int) {
        // The base only records the flag; orientation is not used here, and applying it is up to
        // the override.
        cancelAnimation()
        isFullScreenShowing = true
    }

    open fun hideFullScreen() {
        isFullScreenShowing = false
    }

    /** The player goes into the floating mini player. */
    open fun showMiniSize() {
        cancelAnimation()
        isMiniShowing = true
    }

    open fun hideMiniSize() {
        isMiniShowing = false
    }

    /** The player goes back into this view. */
    open fun showNormalSize() {
        cancelAnimation()
    }

    /** The player leaves this view (for fullscreen). */
    open fun hideNormalSize() {
        cancelAnimation()
    }

    /**
     * The base ignores data and only stops animations, so displaying the entries is up to the
     * override.
     */
    open fun showResolutionPicker(data: List<ResolutionPicker.ResolutionInfo>) {
        cancelAnimation()
    }

    open fun renderResolutionText(text: String, enable: Boolean) {
    }

    /**
     * Stores the card before any override work, so an override that reads boundTabId or boundVideo
     * must call super first to see the new values.
     */
    open fun updateData(tabId: String, video: CommonPageVideo) {
        boundTabId = tabId
        boundVideo = video
    }

    open fun showLockView(setShow: Boolean) {
        isLockShowing = setShow
    }

    open fun showShadow() {
    }

    open fun hideShadow() {
    }

    open fun hideVideoTitle() {
    }

    /** Shows the video's title over the player (the feed shows it for a few seconds). */
    fun showTitle(title: String) {
        // A final wrapper that always routes through showVideoTitle, so callers cannot skip a
        // subclass's title handling.
        showVideoTitle(title)
    }

    /**
     * Forwards to hideVideoTitle, which is empty here, so this does nothing unless a subclass
     * overrides that hook.
     */
    fun hideTitle() {
        hideVideoTitle()
    }

    /* ------------------------------------------------------------ what subclasses provide */

    /** The thin progress line along the bottom: [percent] and [bufferingPercent] out of 1000. */
    abstract fun showProgressBar(percent: Int, bufferingPercent: Int)

    abstract fun showProgressBar()

    abstract fun hideProgressBar()

    /** The loading cover: the video's title over its cover image. */
    abstract fun showLoadingView(title: String, coverUrl: String)

    /** The loading view without cover (buffering), over a transparent or black background. */
    abstract fun showLoadingView(title: String, transparentBackground: Boolean)

    abstract fun hideLoadingView()

    abstract fun showFastGroupView(setShow: Boolean)

    abstract fun showAdjustVolumeLayout(newValue: Int, volumeValue: String)

    abstract fun showBrightAdjustLayout(brightValue: String)

    /** The seek bar ([seekBarProgress] and [bufferingPercent] out of 1000) and its times. */
    abstract fun renderSeekLayout(seekBarProgress: Int, bufferingPercent: Int, durationText: String, positionText: String)

    abstract fun renderFastMoveLayout(fastForward: Boolean, durationText: String, seekText: String)

    abstract fun renderPlayTimeText(text: String)

    abstract fun renderVideoTitle(videoTitle: String)

    abstract fun showVideoTitle(videoTitle: String)

    abstract fun renderPlayBtn(isPlaying: Boolean)

    abstract fun showPlayBtn()

    abstract fun hidePlayBtn()

    abstract fun showNextBtn(setShow: Boolean)

    abstract fun showUnLockView(setShow: Boolean)

    abstract fun showBottomControlView()

    abstract fun hideBottomControlView()

    abstract fun setSeekBarEnable(enable: Boolean)

    abstract fun hideResolutionPicker()

    abstract fun showNoNetworkLayout()

    abstract fun hideNoNetworkLayout()

    abstract fun showUseMobileNetLayout()

    abstract fun hideUseMobileNetLayout()

    abstract fun showErrorView(message: String)

    abstract fun hideErrorView()

    abstract fun showNoNextVideoLayout()

    abstract fun hideNoNextVideoLayout()
}
