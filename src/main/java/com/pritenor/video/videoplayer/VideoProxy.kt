/*
 * Process-wide single instance that asks an injected repository for the next video and announces
 * it through an event, leaving the actual playback to whoever handles NotifyVideoPlayEvent. It can
 * also hand out the player view held by KPlayerManager.
 */
package com.pritenor.video.videoplayer

import android.content.Context
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.VideoProxyRepository
import com.pritenor.video.events.NotifyVideoPlayEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.util.app.postEvent
import app.log.AppLogger

class VideoProxy(val context: Context) : KodeinInjected {

    override val injector = KodeinInjector()
    val videoProxyRepository: VideoProxyRepository by instance()

    init {
        // Must run before videoProxyRepository is read, since that property is resolved from this
        // injector.
        inject(context.applicationContext.appKodein())
    }

    private var mNextVideo: VideoInfoParams? = null

    companion object {
        var instance: VideoProxy? = null
        val lock = Any()
        /**
         * Double-checked creation keeps the application context, so the first caller's context is
         * the one kept and later contexts are ignored.
         */
        fun getInstance(context: Context): VideoProxy {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = VideoProxy(context = context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /** The proxy made so far, or null (getInstance under the name the detail page calls). */
        fun current(): VideoProxy? = instance

    }

    /**
     * The flag is forwarded to the repository: playNextVideo passes true, the public no-argument
     * getNextVideo passes false.
     */
    private fun getNextVideo(movePosition: Boolean): VideoInfoParams? {
        return videoProxyRepository.getNextPlayVideo(movePosition)
    }

    private fun getPosition(): Int {
        return videoProxyRepository.getPosition()
    }

    /**
     * Returns false and posts nothing when the repository has no next video; auto-play events
     * carry the repository position read after that lookup, manual ones carry -1.
     */
    fun playNextVideo(isAutoPlay: Boolean): Boolean {
        val nextVideo = getNextVideo(true) ?: run {
            AppLogger.log("!!!!!! not found next video !!!!!!")
            return false
        }
        if (isAutoPlay) {
            postEvent(NotifyVideoPlayEvent(nextVideo, true, getPosition()))
        } else {
            postEvent(NotifyVideoPlayEvent(nextVideo, false, -1))
        }
        return true
    }

    /** [playNextVideo] under the name the detail page calls. */
    fun playNext(isAutoPlay: Boolean): Boolean = playNextVideo(isAutoPlay)

    /** The app's player view (KPlayerManager's), or null when no page made one. */
    fun playerView(): KPlayerView? = KPlayerManager.getInstance(context).playerView()

    fun getNextVideo(): VideoInfoParams?{
        return getNextVideo(false)
    }

}
