/*
 * Wraps one MediaPlayer per opened url behind a SurfaceView. setVideoPath releases any earlier
 * player, then builds a new one. Its callbacks update the prepared flag, video size and buffer
 * level, forward events to the listeners set on the view, and the player is prepared
 * asynchronously. start, pause and seekTo only act while prepared is true; that flag is set by the
 * prepared callback and cleared by errors, release and a new path. The surface callbacks attach
 * and detach the display apart from that lifecycle, and onMeasure sizes the view from the last
 * known video size.
 */
package com.pritenor.video.videoplayer.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

/**
 * The playback surface: a SurfaceView driving one Android MediaPlayer, measured to keep the
 * video's aspect ratio inside the space it is given (letterboxed, never stretched).
 *
 * The MediaPlayer is prepared whether or not the surface exists yet; the surface is handed to it
 * when created and taken back when destroyed, so the view can move between parents (page, feed
 * card, fullscreen, mini player) while the video keeps playing.
 */
class FixedVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : SurfaceView(context, attrs, defStyle), SurfaceHolder.Callback {

    /**
     * Replaced on every setVideoPath and set to null by releasePlayer. Every use goes through ?.
     * so calls in between do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Kept so that a player created after the surface exists can be given it at once in
     * setVideoPath.
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * True only between the prepared callback and the next error, release or new path. The
     * position, duration and control calls check it because MediaPlayer only accepts them once
     * prepared.
     */
    private var prepared = false

    /**
     * Held by the view, not the player. Each MediaPlayer callback reads them when it fires, so a
     * listener set after setVideoPath is still used.
     */
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onCompletionListener: MediaPlayer.OnCompletionListener? = null
    private var onErrorListener: MediaPlayer.OnErrorListener? = null
    private var onInfoListener: MediaPlayer.OnInfoListener? = null

    /** The url being played, or null when nothing is open. */
    var currentUrl: String? = null
        private set

    /**
     * Zero until the prepared or size-changed callback reports a size, and reset to zero for each
     * new path.
     */
    var videoWidth = 0
        private set
    var videoHeight = 0
        private set

    /** How much of the stream is buffered, in percent. */
    var bufferPercentage = 0
        private set

    val isPrepared: Boolean
        get() = prepared

    val isPlaying: Boolean
        get() = prepared && mediaPlayer?.isPlaying == true

    /** Position in milliseconds; 0 before the video is prepared. */
    val currentPosition: Int
        get() = if (prepared) mediaPlayer?.currentPosition ?: 0 else 0

    /** Length in milliseconds; 0 before the video is prepared. */
    val duration: Int
        get() = if (prepared) Math.max(mediaPlayer?.duration ?: 0, 0) else 0

    init {
        // Subscribes to surface creation and destruction, so the display follows the view as it
        // moves between parents.
        holder.addCallback(this)
        isFocusable = true
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        onErrorListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
        onInfoListener = listener
    }

    /**
     * Opens the url and prepares it asynchronously; the prepared listener is told when it can
     * start. Any video open before is released.
     */
    fun setVideoPath(path: String) {
        // Releasing first clears the old player's callbacks, so a late event from the previous url
        // cannot change this view's state.
        releasePlayer()
        currentUrl = path
        // Cleared so that onMeasure does not size the new video by the old one's ratio before the
        // new size arrives.
        videoWidth = 0
        videoHeight = 0
        bufferPercentage = 0
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { mp ->
            prepared = true
            // A zero size leaves the stored size and the layout untouched.
            if (mp.videoWidth > 0 && mp.videoHeight > 0) {
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight
                requestLayout()
            }
            // Forwarded after prepared is set, so the listener can call start() right away.
            onPreparedListener?.onPrepared(mp)
        }
        player.setOnVideoSizeChangedListener { _, width, height ->
            videoWidth = width
            videoHeight = height
            requestLayout()
        }
        player.setOnCompletionListener { mp -> onCompletionListener?.onCompletion(mp) }
        player.setOnErrorListener { mp, what, extra ->
            prepared = false
            onErrorListener?.onError(mp, what, extra) ?: false
        }
        player.setOnInfoListener { mp, what, extra -> onInfoListener?.onInfo(mp, what, extra) ?: false }
        player.setOnBufferingUpdateListener { _, percent -> bufferPercentage = percent }
        // A failure in setDataSource or prepareAsync never reaches the player's error callback. It
        // is reported as (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO), which MediaPlayerErrorCodeMapper
        // maps to NETWORK, and prepared stays false.
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(path)
            // An existing surface is attached now; otherwise surfaceCreated attaches it later.
            surfaceHolder?.let { player.setDisplay(it) }
            player.prepareAsync()
        } catch (e: Exception) {
            // A url the player cannot open ends in the error listener, as a failed prepare does.
            onErrorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        }
    }

    fun start() {
        if (prepared) {
            mediaPlayer?.start()
            // The display is kept awake only after a real start; pause and release clear the flag.
            keepScreenOn = true
        }
    }

    fun pause() {
        if (prepared && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
        // Cleared even when nothing was playing, so the screen can always sleep after pause.
        keepScreenOn = false
    }

    fun seekTo(msec: Int) {
        // A seek made before prepare is dropped, not queued.
        if (prepared) {
            mediaPlayer?.seekTo(msec)
        }
    }

    /** Stops and releases the player; the view shows nothing until the next [setVideoPath]. */
    fun stopPlayback() {
        mediaPlayer?.let {
            try {
                if (prepared) it.stop()
            } catch (e: IllegalStateException) {
                // Stopping a player that already failed is harmless.
            }
        }
        releasePlayer()
        // Unlike setVideoPath's release, this also clears currentUrl to mark that nothing is open.
        currentUrl = null
    }

    private fun releasePlayer() {
        prepared = false
        keepScreenOn = false
        mediaPlayer?.let {
            // The listeners are detached before reset and release, so nothing from this player
            // reaches the view once it is dropped.
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            it.setOnErrorListener(null)
            it.setOnInfoListener(null)
            it.setOnBufferingUpdateListener(null)
            it.setOnVideoSizeChangedListener(null)
            it.reset()
            it.release()
        }
        mediaPlayer = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        // Gives the new surface to a player that was created before the surface existed.
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // The player keeps playing without a surface until the view is shown again.
        mediaPlayer?.setDisplay(null)
    }

    /**
     * Fits the video's aspect ratio inside the measured space: with a 16:9 video in a 1080x1080
     * box the view is 1080x607.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before a size is known, getDefaultSize with 0 gives the spec's size under AT_MOST or
        // EXACTLY and 0 under UNSPECIFIED.
        var width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                width = widthSize
                height = heightSize
                // Cross-multiplying compares the two ratios without rounding. A 480x640 video in a
                // 1080x1080 box gives 480*1080 < 1080*640, so width becomes 1080*480/640 = 810.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize
                // Height follows the exact width. If it passes an AT_MOST limit, height is clamped
                // and width recomputed: a 1920x1080 video at width 1080 gives 607, and a 400 limit
                // makes it 400 high and 711 wide.
                height = width * videoHeight / videoWidth
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                    width = height * videoWidth / videoHeight
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize
                // The mirror case: width follows the exact height and is clamped to an AT_MOST
                // width the same way.
                width = height * videoWidth / videoHeight
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize
                    height = width * videoHeight / videoWidth
                }
            } else {
                // With neither side exact, the video's own size is the start and each AT_MOST
                // limit shrinks it keeping the ratio, height first. A 1920x1080 video within
                // 1080x1920 keeps height 1080, then width 1920 becomes 1080 and height 607.
                width = videoWidth
                height = videoHeight
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                    width = height * videoWidth / videoHeight
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize
                    height = width * videoHeight / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
    }
}
