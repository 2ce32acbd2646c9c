/*
 * Configures the shared controller view for fullscreen by answering the base view's has/is
 * questions with true for back, share, resolution, lock and fullscreen kind. A share tap is turned
 * into a ShareListener callback that carries the video the controller is currently playing.
 */
package com.pritenor.video.videoplayer.controller.internel

import android.content.Context
import android.util.AttributeSet
import com.pritenor.video.videoplayer.controller.iml.VideoControllerView
import com.pritenor.video.videoplayer.listener.ShareListener

/**
 * The controls of the fullscreen player: back (leaves fullscreen), title, resolution, share, lock,
 * play/next and the seek bar; drags seek and change volume/brightness.
 */
class FullscreenVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : VideoControllerView(context, attrs, defStyle) {

    /**
     * Stays null until setShareListener is called, and can be cleared again with null; a share tap
     * then reaches no one.
     */
    private var shareListener: ShareListener? = null

    fun setShareListener(listener: ShareListener?) {
        shareListener = listener
    }

    override fun hasBackButton(): Boolean = true

    override fun hasShareButton(): Boolean = true

    override fun hasResolutionButton(): Boolean = true

    override fun hasLockButton(): Boolean = true

    override fun isFullScreenKind(): Boolean = true

    override fun onShareClick() {
        // If there is no controller or no current video, the tap returns here and the listener is
        // never called.
        val video = controller()?.currentVideoInfo() ?: return
        shareListener?.onShareClick(video)
    }
}
