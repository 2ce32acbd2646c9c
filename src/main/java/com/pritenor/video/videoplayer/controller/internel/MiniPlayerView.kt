/*
 * Hosts the shared player's video surface in a small docked frame. attachToRoot(true) records the
 * surface's parent, child index and layout params, moves the surface into the container and shows
 * the frame. giveBackVideo, reached through attachToRoot(false) or dismiss, reinserts the surface
 * with those saved values and then clears them. updateData stores the tab id and card that a tap
 * uses to open the video page. The close button pauses the player and asks it to leave mini or
 * inline mode.
 */
package com.pritenor.video.videoplayer.controller.internel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.videoplayer.PlayerSizeMode
import com.pritenor.video.videoplayer.player.FixedVideoView

/**
 * The small floating player in the corner of the screen. Shown, it takes the app's player's video
 * surface (KPlayerManager's player view) out of its place and plays it here; dismissed, it puts it
 * back where it was, so the video plays on without a break. A tap opens the video's page, the
 * close button pauses and closes it.
 */
class MiniPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /**
     * The frame inside the inflated layout that receives the borrowed surface.
     */
    private val container: FrameLayout

    /**
     * Passed along with the PlayVideoEvent; it stays empty until updateData is called.
     */
    private var tabId: String = ""
    private var video: CommonPageVideo? = null

    /** Where the video surface was taken from, to put it back the same way. */
    private var videoView: FixedVideoView? = null
    /**
     * Saved by attachToRoot and cleared by giveBackVideo. It stays null when the surface had no
     * parent, and then nothing is reinserted on give-back.
     */
    private var homeParent: ViewGroup? = null
    private var homeIndex = 0
    private var homeParams: ViewGroup.LayoutParams? = null

    init {
        inflate(context, R.layout.player_mini_player, this)
        container = findViewById(R.id.player_mini_container)
        // Hidden until attachToRoot(true) has a surface to show.
        visibility = View.GONE
        isClickable = true
        setOnClickListener { openVideoPage() }
        findViewById<View>(R.id.player_mini_close).setOnClickListener { close() }
    }

    /** The feed card whose video the mini player shows. */
    fun updateData(tabId: String, video: CommonPageVideo) {
        this.tabId = tabId
        this.video = video
    }

    /** true: takes the player's video surface and shows; false: gives it back. */
    fun attachToRoot(attach: Boolean) {
        if (!attach) {
            giveBackVideo()
            return
        }
        // With no player view or no surface yet, the call returns before the mini player is made
        // visible.
        val player = KPlayerManager.getInstance(context).playerView() ?: return
        val surface = player.getMediaPlayer() ?: return
        // A second attach while the surface is already here skips this block, so the first saved
        // home is kept and the container is never recorded as home.
        if (surface.parent !== container) {
            val parent = surface.parent as ViewGroup?
            if (parent != null) {
                homeParent = parent
                homeIndex = parent.indexOfChild(surface)
                homeParams = surface.layoutParams
                parent.removeView(surface)
            }
            // The surface fills the container, and FixedVideoView's own measuring then letterboxes
            // the video inside it.
            container.addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
            videoView = surface
        }
        // Set even when the surface was already in the container, so a repeated attach re-shows
        // the frame.
        visibility = View.VISIBLE
    }

    /** Gives the video surface back and leaves the screen. */
    fun dismiss() {
        giveBackVideo()
        (parent as ViewGroup?)?.removeView(this)
        // Set after removal, so if this view is added back later it starts hidden until
        // attachToRoot(true).
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Docked at the bottom right corner, whatever layout params it was added with.
        (layoutParams as? FrameLayout.LayoutParams)?.let {
            val margin = resources.getDimensionPixelSize(R.dimen.player_mini_margin)
            it.gravity = Gravity.BOTTOM or Gravity.RIGHT
            it.setMargins(margin, margin, margin, margin)
            // Reassigning the params is what makes the new gravity and margins take effect.
            layoutParams = it
        }
    }

    private fun giveBackVideo() {
        // Returns at once when no surface is borrowed, so repeated dismiss or detach calls do
        // nothing. Clearing videoView first means a later attach records a fresh home.
        val surface = videoView ?: return
        videoView = null
        container.removeView(surface)
        val parent = homeParent
        // Reinserts only if nothing else has adopted the surface since. min clamps the saved index
        // if the home parent lost children meanwhile: index 3 with 2 children becomes 2, which
        // appends the surface.
        if (parent != null && surface.parent == null) {
            // Falls back to full-size centred params when none were saved.
            val params = homeParams ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
            parent.addView(surface, Math.min(homeIndex, parent.childCount), params)
        }
        homeParent = null
        homeParams = null
    }

    private fun openVideoPage() {
        // Prefers the video the shared controller is playing, then the first video of the card
        // given to updateData. With neither, the method returns and no event is posted.
        val playing = KPlayerManager.getInstance(context).playerView()?.controller?.currentVideoInfo()
        val params = playing ?: video?.card_data?.firstOrNull()?.let { cardVideo: CommonVideo ->
            VideoInfoParams().apply { commonVideo = cardVideo }
        } ?: return
        postEvent(PlayVideoEvent(params, tabId))
    }

    private fun close() {
        val player = KPlayerManager.getInstance(context).playerView()
        if (player == null) {
            dismiss()
            return
        }
        // Pauses first, so the video stops whichever way the mini view then closes. A player
        // already in mini size mode leaves inline mode through its controller; any other player
        // view is asked to hide its mini size.
        player.controller.pause()
        if (player.controller.playerSizeMode == PlayerSizeMode.PLAYER_SIZE_MINI) {
            player.controller.hideInlineMode()
        } else {
            player.hideMiniSize()
        }
    }
}
