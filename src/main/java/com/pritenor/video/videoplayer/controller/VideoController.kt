/*
 * Runs playback for one player view. It drives the view's FixedVideoView through its MediaPlayer
 * callbacks, keeps a single state value, and mirrors that state into the view's loading, error,
 * network, control and progress layers. A video moves through openVideo, STATE_PREPARING,
 * onPrepared, startPlayer and STATE_PLAYING, with pause, completion and error branching from
 * there. Every change passes through setState, so listeners hear each state once. Subclasses hook
 * in through holdStart, onVideoOpened, onBeforeStart, onPaused and onProgressTick. All work runs
 * on the main-looper handler. bindViewLocationHandler must come before playback, and release ends
 * the controller.
 */
package com.pritenor.video.videoplayer.controller

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import app.log.AppLogger
import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.manager.OrientationManager
import com.pritenor.video.util.NetworkUtils
import com.pritenor.video.videoplayer.PlayerSizeMode
import com.pritenor.video.videoplayer.VideoProxy
import com.pritenor.video.videoplayer.controller.iml.AbstractVideoControllerView
import com.pritenor.video.videoplayer.controller.internel.ManagerTypeToken
import com.pritenor.video.videoplayer.controller.internel.ResolutionPicker
import com.pritenor.video.videoplayer.controller.internel.VideoParamsPositionZip
import com.pritenor.video.videoplayer.exceptions.ErrorCode
import com.pritenor.video.videoplayer.exceptions.ErrorCodeMapper
import com.pritenor.video.videoplayer.exceptions.MediaPlayerErrorCodeMapper
import com.pritenor.video.videoplayer.exceptions.PlayerErrorException
import com.pritenor.video.videoplayer.lifecircle.PlayerLifecycleInterceptor
import com.pritenor.video.videoplayer.listener.ErrorHandleListener
import com.pritenor.video.videoplayer.listener.PlayListener
import com.pritenor.video.videoplayer.listener.SeekListener
import com.pritenor.video.videoplayer.player.FixedVideoView
import com.pritenor.video.videoplayer.player.VideoResolution
import com.pritenor.video.videoplayer.utils.PlayerUtils
import com.pritenor.video.videoplayer.utils.SystemHelper
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The player's presenter: plays videos on the view's [FixedVideoView] (MediaPlayer), keeps the
 * play state, drives the view (AbstractVideoControllerView: loading, controls, progress, error,
 * no network, size modes) and tells the listeners. One controller belongs to one player view.
 */
open class VideoController(context: Context) : FacadeVideoController, SeekListener,
        OrientationManager.OrientationChangedListener {

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_BUFFERING = 5
        const val STATE_COMPLETED = 6

        /** Seek bar and progress bar scale: 1000 is the end of the video. */
        const val PROGRESS_MAX = 1000
        /**
         * The progress redraw period while playing or buffering. It also sets how often listener
         * progress and onProgressTick fire.
         */
        private const val PROGRESS_INTERVAL_MS = 500L
        private const val CONTROLS_TIMEOUT_MS = 3000L
    }

    protected val appContext: Context = context.applicationContext
    /**
     * The handler is bound to the main looper, so the ticker, the auto-hide and subclass
     * countdowns run on the UI thread.
     */
    protected val handler = Handler(Looper.getMainLooper())

    protected var view: AbstractVideoControllerView? = null
        private set
    private var player: FixedVideoView? = null
    private var orientationManager: OrientationManager? = null
    private var boundLifecycle: Lifecycle? = null

    var state = STATE_IDLE
        private set
    var playerSizeMode = PlayerSizeMode.PLAYER_SIZE_NORMAL
        private set
    /**
     * The mode to return to when fullscreen is left. It is set each time fullscreen is entered.
     */
    private var modeBeforeFullScreen = PlayerSizeMode.PLAYER_SIZE_NORMAL
    /**
     * The orientation the next fullscreen uses: landscape, or the exact landscape side the sensor
     * reported. It is reset to landscape after each use.
     */
    private var fullScreenOrientation = OrientationManager.OrientationChangedListener.ORIENTATION_LANDSCAPE

    /** The video bound to the player (playing, paused, loading or failed), or null. */
    var playingParams: VideoInfoParams? = null
        private set
    private var playUrl: String? = null
    /**
     * Decides whether onPrepared starts the video. pause and start change it while the video is
     * still preparing.
     */
    private var startWhenPrepared = true
    /**
     * The position in ms to seek to once the video is prepared. Seeks made while preparing are
     * kept here.
     */
    private var seekWhenPrepared = 0
    /**
     * Makes listeners' onStart fire once per opened video rather than on every resume.
     */
    private var startNotified = false
    /**
     * Becomes true once the user agrees to use mobile data. Nothing in this class clears it.
     */
    private var mobileNetworkAllowed = false
    /** An open held back by the no-network or mobile-network question, replayed by the answer. */
    private var pendingOpen: (() -> Unit)? = null
    /**
     * True only when the last pause came from pauseByLifecycle, so resumeByLifecycle never
     * restarts a video the user paused.
     */
    private var pausedByLifecycle = false
    private var locked = false
    /**
     * When false, the thin progress bar shows in place of the controls.
     */
    private var controlsShowing = true
    /**
     * While the user drags the seek bar, renderProgress shows seekTarget instead of the player's
     * position.
     */
    private var seeking = false
    private var seekTarget = 0
    /**
     * -1 means no gesture seek is pending. fastMove sets a target, and endGesture applies it and
     * clears it.
     */
    private var gestureSeekTarget = -1
    private var positionSubscription: Subscription? = null

    /**
     * Turns MediaPlayer what/extra codes into an ErrorCode. It can be replaced to map another
     * player's codes.
     */
    var errorCodeMapper: ErrorCodeMapper = MediaPlayerErrorCodeMapper

    /**
     * Copy-on-write lists let a listener remove itself during a notification without breaking the
     * loop.
     */
    private val playListeners = CopyOnWriteArrayList<PlayListener>()
    private val errorHandleListeners = CopyOnWriteArrayList<ErrorHandleListener>()
    private val lifecycleInterceptors = CopyOnWriteArrayList<PlayerLifecycleInterceptor>()

    /**
     * Reposts itself only while playing or buffering, so it stops on its own after a pause,
     * completion or error. startPlayer removes any pending run before posting, so a single loop
     * runs.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            renderProgress()
            if (state == STATE_PLAYING || state == STATE_BUFFERING) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
    }

    private val hideControlsAction = Runnable { hideControls() }

    /**
     * Maps the page lifecycle to pause and resume. On destroy it removes itself and forgets that
     * lifecycle, so a dead page is no longer watched.
     */
    private val lifecycleObserver = object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> pauseByLifecycle()
                Lifecycle.Event.ON_RESUME -> resumeByLifecycle()
                Lifecycle.Event.ON_DESTROY -> {
                    source.lifecycle.removeObserver(this)
                    if (boundLifecycle === source.lifecycle) boundLifecycle = null
                }
                else -> {
                }
            }
        }
    }

    /* ------------------------------------------------------------------ binding */

    /** Binds the view this controller drives; its FixedVideoView is the one that plays. */
    fun bindViewLocationHandler(view: AbstractVideoControllerView) {
        this.view = view
        // A view without a FixedVideoView is stored but cannot play, and its listeners and control
        // reset are skipped.
        val videoView = view.getMediaPlayer() ?: return
        player = videoView
        // Each MediaPlayer callback feeds one of the on* handlers below. Those handlers are the
        // only places where player events change the state.
        videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { onPrepared() })
        videoView.setOnCompletionListener(MediaPlayer.OnCompletionListener { onCompletion() })
        videoView.setOnErrorListener(MediaPlayer.OnErrorListener { _, what, extra -> onError(what, extra) })
        videoView.setOnInfoListener(MediaPlayer.OnInfoListener { _, what, _ -> onInfo(what) })
        view.hideLoadingView()
        view.hideProgressBar()
        view.renderPlayBtn(false)
        view.setSeekBarEnable(false)
    }

    /**
     * Takes what the controller needs from the app's Kodein: the shared OrientationManager (turning
     * the phone to landscape while a video plays goes fullscreen).
     */
    open fun bindDependence(kodein: () -> Kodein) {
        // Removing the listener from an earlier manager keeps repeated calls from leaving
        // duplicate orientation listeners.
        orientationManager?.removeOrientationChangedListener(this)
        orientationManager = try {
            // A missing binding and a lookup that throws both leave no OrientationManager, which
            // simply turns off rotate-to-fullscreen.
            kodein().typed.instanceOrNull(ManagerTypeToken())
        } catch (e: Exception) {
            null
        }
        orientationManager?.addOrientationChangedListener(this)
    }

    /** Pauses and resumes with the page's lifecycle (unless an interceptor holds that off). */
    fun bindLifecycle(lifecycle: Lifecycle) {
        // Only one lifecycle is watched at a time; binding a new one removes the observer from the
        // old.
        boundLifecycle?.removeObserver(lifecycleObserver)
        boundLifecycle = lifecycle
        lifecycle.addObserver(lifecycleObserver)
    }

    fun addPlayListener(listener: PlayListener) {
        // Adding the same listener twice is ignored, so no listener is notified twice. The other
        // add methods follow the same rule.
        if (!playListeners.contains(listener)) playListeners.add(listener)
    }

    fun removePlayListener(listener: PlayListener) {
        playListeners.remove(listener)
    }

    fun addErrorHandleListener(listener: ErrorHandleListener) {
        if (!errorHandleListeners.contains(listener)) errorHandleListeners.add(listener)
    }

    fun removeErrorHandleListener(listener: ErrorHandleListener) {
        errorHandleListeners.remove(listener)
    }

    fun addLifecycleInterceptor(interceptor: PlayerLifecycleInterceptor) {
        if (!lifecycleInterceptors.contains(interceptor)) lifecycleInterceptors.add(interceptor)
    }

    fun removeLifecycleInterceptor(interceptor: PlayerLifecycleInterceptor) {
        lifecycleInterceptors.remove(interceptor)
    }

    /* ------------------------------------------------------------------ state */

    fun isPlaying(): Boolean = state == STATE_PLAYING

    fun isPaused(): Boolean = state == STATE_PAUSED

    /**
     * Preparing counts as buffering, so toggles, lifecycle pauses and middle ads treat a loading
     * video like a playing one.
     */
    fun isBuffering(): Boolean = state == STATE_BUFFERING || state == STATE_PREPARING

    fun currentVideoInfo(): VideoInfoParams? = playingParams

    /** Position of the playing video in milliseconds. */
    fun currentPosition(): Int = player?.currentPosition ?: 0

    fun duration(): Int = player?.duration ?: 0

    /** The inline player may show the video's title over it while it plays. */
    fun canShowTitle(): Boolean =
            playerSizeMode == PlayerSizeMode.PLAYER_SIZE_INLINE && (isPlaying() || isBuffering())

    /* ------------------------------------------------------------------ playing */

    /** Plays the video from the position the observable gives (the saved one, in ms). */
    fun play(params: VideoInfoParams, position: Observable<Int>) {
        positionSubscription?.unsubscribe()
        // The saved position is read once; an error or empty source gives 0.
        // VideoParamsPositionZip joins it with params so openVideo gets senderFromPosition, and if
        // the zip fails the video still opens from 0. Unsubscribing the earlier lookup keeps a
        // slow one from opening a video that has since been replaced.
        positionSubscription = Observable.zip(Observable.just(params),
                position.onErrorReturn { 0 }.defaultIfEmpty(0).first(), VideoParamsPositionZip)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openVideo(it, it.senderFromPosition, true) }, { openVideo(params, 0, true) })
    }

    /** Plays the video from [position] ms. */
    @JvmOverloads
    fun play(params: VideoInfoParams, position: Int = 0) {
        // Cancels any pending saved-position lookup, so it cannot open an older video over this
        // one.
        positionSubscription?.unsubscribe()
        openVideo(params, position, true)
    }

    /** Loads the video and stops at its first frame; [start] plays it. */
    fun prepare(params: VideoInfoParams) {
        positionSubscription?.unsubscribe()
        openVideo(params, 0, false)
    }

    /** Plays the feed card's video inline, from the saved position. */
    fun bindParams(params: VideoInfoParams, lastPosition: Observable<Int>) {
        // Only the page-size mode turns into inline; fullscreen, mini and inline keep their mode.
        if (playerSizeMode == PlayerSizeMode.PLAYER_SIZE_NORMAL) {
            setPlayerSizeMode(PlayerSizeMode.PLAYER_SIZE_INLINE)
        }
        play(params, lastPosition)
    }

    /**
     * Opens the video: shows its cover and title while loading, asks before using the mobile
     * network, then prepares it and (with [autoStart]) starts it at [position] ms.
     */
    private fun openVideo(params: VideoInfoParams, position: Int, autoStart: Boolean) {
        val url = params.commonVideo.play_url
        // The old video is stopped only when a different params object takes over, and listeners
        // are not told. Reopening the same object, as in a retry or a resolution change, skips
        // this stop.
        if (playingParams != null && playingParams !== params && state != STATE_IDLE) {
            stopPlayback(false)
        }
        // playingParams is set even when the url is missing, so retries and the error view refer
        // to this video.
        playingParams = params
        if (url.isEmpty()) {
            showPlayUrlError()
            return
        }
        // Without a view, nothing opens beyond recording the params.
        val view = view ?: return
        view.hideErrorView()
        view.hideNoNetworkLayout()
        view.hideUseMobileNetLayout()
        view.hideNoNextVideoLayout()
        view.renderVideoTitle(params.commonVideo.video_title)
        view.showLoadingView(params.commonVideo.video_title, params.commonVideo.video_image)
        // The network checks apply only to http and https urls; local files open without a
        // network.
        if (isRemote(url)) {
            if (!NetworkUtils.isNetworkConnected(appContext)) {
                // The open is kept as a closure with its exact arguments, so retryConnect or
                // continuePlayWithMobile can replay it later.
                pendingOpen = { openVideo(params, position, autoStart) }
                view.hideLoadingView()
                view.showNoNetworkLayout()
                return
            }
            if (isMobileNetwork() && !mobileNetworkAllowed) {
                pendingOpen = { openVideo(params, position, autoStart) }
                view.hideLoadingView()
                view.showUseMobileNetLayout()
                return
            }
        }
        pendingOpen = null
        startNotified = false
        startWhenPrepared = autoStart
        // A negative position starts at 0.
        seekWhenPrepared = Math.max(position, 0)
        playUrl = url
        setState(STATE_PREPARING)
        view.setSeekBarEnable(false)
        // Only the normal resolution is offered, so the label is reset on every open.
        view.renderResolutionText(appContext.getString(VideoResolution.RESOLUTION_NORMAL.textRes), false)
        view.showNextBtn(hasNextVideo())
        // The hook runs before setVideoPath, so a subclass can set its hold before the player
        // reports it is prepared.
        onVideoOpened(params, autoStart)
        player?.setVideoPath(url)
    }

    /** Starts or resumes the bound video (again from the start when it had ended or failed). */
    fun start() {
        pausedByLifecycle = false
        when (state) {
            // Prepared and paused videos start directly, though holdStart may still hold them
            // back.
            STATE_PREPARED, STATE_PAUSED -> startPlayer()
            STATE_COMPLETED -> {
                // A finished video restarts from the beginning.
                player?.seekTo(0)
                startPlayer()
            }
            // A video still loading is only marked to start when onPrepared runs.
            STATE_PREPARING -> startWhenPrepared = true
            // An idle or failed video reopens at the last position the ticker recorded, for
            // example 42 000 ms.
            STATE_IDLE, STATE_ERROR -> playingParams?.let { openVideo(it, currentPositionForRetry(), true) }
            else -> {
            }
        }
    }

    /** Resumes a paused video. */
    fun resume() {
        if (state == STATE_PAUSED) start()
    }

    /** The user's pause (the pause button, a page asking for it). */
    fun pause() {
        pauseInternal(true)
    }

    /** Pauses; [byUser] is false for pauses the player makes itself (page hidden, an ad). */
    protected fun pauseInternal(byUser: Boolean) {
        // Pausing a loading video cancels its auto-start. No PAUSED state is set and listeners are
        // not told.
        if (state == STATE_PREPARING) {
            startWhenPrepared = false
            return
        }
        // Only a playing or buffering video pauses; every other state ignores the call.
        if (state != STATE_PLAYING && state != STATE_BUFFERING) return
        player?.pause()
        setState(STATE_PAUSED)
        handler.removeCallbacks(progressTicker)
        // One last redraw leaves the controls showing the exact stop position.
        renderProgress()
        view?.renderPlayBtn(false)
        view?.keepScreenOn = false
        // The controls stay up while paused, since autoHide is false and hideControls refuses
        // unless the video is playing.
        showControls(false)
        playListeners.forEach { it.onPause() }
        onPaused(byUser)
    }

    /** Called after the video paused; the ads decorator shows the pause ad here. */
    protected open fun onPaused(byUser: Boolean) {}

    /** The play/pause button. */
    fun togglePlay() {
        // Buffering counts as playing here, so a tap while loading pauses, which cancels the
        // auto-start.
        if (isPlaying() || isBuffering()) pause() else start()
    }

    fun seekTo(positionMs: Int) {
        val duration = duration()
        // Clamps to 0..duration when the duration is known, so 130 000 on a 120 000 ms video seeks
        // to 120 000. Before the duration is known, only negative values are cut.
        val target = if (duration > 0) Math.min(Math.max(positionMs, 0), duration) else Math.max(positionMs, 0)
        if (state == STATE_PREPARING) {
            seekWhenPrepared = target
        } else {
            player?.seekTo(target)
            renderProgress()
        }
    }

    private fun startPlayer() {
        val player = player ?: return
        // A hold leaves the state as PREPARED or PAUSED, and the subclass calls start() later.
        if (holdStart()) return
        onBeforeStart()
        player.start()
        setState(STATE_PLAYING)
        view?.renderPlayBtn(true)
        view?.keepScreenOn = true
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
        // Listeners' onStart fires once per opened video.
        if (!startNotified) {
            startNotified = true
            playListeners.forEach { it.onStart() }
        }
        // Controls that are showing now fade after three seconds of playback.
        scheduleHideControls()
    }

    /**
     * True holds a prepared video back from starting (the ads decorator, while a pre-roll or
     * middle ad shows); [start] starts it when the hold ends.
     */
    protected open fun holdStart(): Boolean = false

    /** Called when a video starts loading ([autoStart]: it plays when loaded). */
    protected open fun onVideoOpened(params: VideoInfoParams, autoStart: Boolean) {}

    /** Called right before the player starts or resumes; the ads decorator hides a pause ad here. */
    protected open fun onBeforeStart() {}

    /** Called with each progress update while playing (position and length in ms). */
    protected open fun onProgressTick(positionMs: Int, durationMs: Int) {}

    /** The video ended: plays the next one of the list, or shows that the list is done. */
    fun handleComplete() {
        val next = try {
            // VideoProxy decides whether a next video exists, and any failure to reach it counts
            // as none.
            VideoProxy.getInstance(appContext).playNextVideo(true)
        } catch (e: Exception) {
            AppLogger.log("no play list: ${e.message}")
            false
        }
        if (!next) {
            view?.showNoNextVideoLayout()
        }
    }

    /** The next button: plays the next video of the list. */
    fun playNext() {
        try {
            VideoProxy.getInstance(appContext).playNextVideo(false)
        } catch (e: Exception) {
            AppLogger.log("no play list: ${e.message}")
        }
    }

    /** The play list grew: the next button and the list-complete view follow it. */
    fun onVideoListUpdated() {
        // A growing list only ever hides the list-complete view; it never shows it.
        val hasNext = hasNextVideo()
        view?.showNextBtn(hasNext)
        if (hasNext) view?.hideNoNextVideoLayout()
    }

    private fun hasNextVideo(): Boolean = try {
        VideoProxy.getInstance(appContext).getNextVideo() != null
    } catch (e: Exception) {
        false
    }

    /** Shows the error view for a video that has no play url. */
    fun showPlayUrlError() {
        // Stops the player so an earlier video cannot keep playing behind the error.
        player?.stopPlayback()
        setState(STATE_ERROR)
        view?.hideLoadingView()
        view?.renderPlayBtn(false)
        view?.showErrorView(appContext.getString(ErrorCode.NO_URL.messageRes))
        playListeners.forEach { it.onError(PlayerErrorException(ErrorCode.NO_URL)) }
    }

    /** The retry button of the no-network view. */
    fun retryConnect() {
        // Without a network the tap does nothing and the no-network view stays.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            view?.hideNoNetworkLayout()
            val open = pendingOpen
            // An open that was held is replayed exactly as first asked. Otherwise the bound video
            // reopens at its last position.
            if (open != null) open() else playingParams?.let { openVideo(it, currentPositionForRetry(), true) }
        }
    }

    /** The continue button of the mobile-network question: allowed until the app restarts. */
    fun continuePlayWithMobile() {
        mobileNetworkAllowed = true
        view?.hideUseMobileNetLayout()
        val open = pendingOpen
        // With nothing held, start() resumes according to the current state.
        if (open != null) open() else start()
    }

    /** The retry button of the error view: the listeners retry; without any the video reopens. */
    fun retryPlay() {
        view?.hideErrorView()
        // When listeners are registered, they decide what a retry does and the controller does not
        // reopen the video itself.
        if (errorHandleListeners.isEmpty()) {
            playingParams?.let { openVideo(it, currentPositionForRetry(), true) }
        } else {
            errorHandleListeners.forEach { it.onRetry() }
        }
    }

    /** Leaves a failed video: the listeners give up on it. */
    fun giveUp() {
        view?.hideErrorView()
        errorHandleListeners.forEach { it.onGiveUp() }
    }

    /**
     * The last real position in ms that a redraw saw, used when a video reopens. Seek previews
     * leave it unchanged; completion and reset set it to 0.
     */
    private var lastKnownPosition = 0

    private fun currentPositionForRetry(): Int = lastKnownPosition

    /* ------------------------------------------------------------------ player callbacks */

    private fun onPrepared() {
        val view = view
        setState(STATE_PREPARED)
        view?.hideLoadingView()
        view?.setSeekBarEnable(true)
        val duration = duration()
        // The saved position is used unless it falls within the last second. On a 120 000 ms
        // video, 119 500 plays from 0 instead. With an unknown duration the saved position is
        // always used.
        if (seekWhenPrepared > 0 && (duration <= 0 || seekWhenPrepared < duration - 1000)) {
            player?.seekTo(seekWhenPrepared)
        }
        // Cleared so that a later prepare does not seek again.
        seekWhenPrepared = 0
        renderProgress()
        if (startWhenPrepared) {
            startPlayer()
        } else {
            view?.renderPlayBtn(false)
            // A prepare-only video waits at its first frame with the controls up.
            showControls(false)
        }
    }

    private fun onCompletion() {
        handler.removeCallbacks(progressTicker)
        // Set to 0 so a reopen after completion starts from the beginning.
        lastKnownPosition = 0
        setState(STATE_COMPLETED)
        val view = view
        if (view != null) {
            val duration = duration()
            val text = PlayerUtils.formatTime(duration.toLong())
            // Both bars are drawn full and both times show the duration, since the last tick may
            // have stopped short of the end.
            view.renderSeekLayout(PROGRESS_MAX, PROGRESS_MAX, text, text)
            view.showProgressBar(PROGRESS_MAX, PROGRESS_MAX)
            view.renderPlayBtn(false)
            view.keepScreenOn = false
        }
        playListeners.forEach { it.onComplete() }
    }

    private fun onError(what: Int, extra: Int): Boolean {
        handler.removeCallbacks(progressTicker)
        val code = errorCodeMapper.map(what, extra)
        AppLogger.log("player error $code what=$what extra=$extra")
        setState(STATE_ERROR)
        view?.hideLoadingView()
        view?.renderPlayBtn(false)
        view?.showErrorView(appContext.getString(code.messageRes))
        playListeners.forEach { it.onError(PlayerErrorException(code, what, extra)) }
        // Returning true tells MediaPlayer the error is handled, so it does not also call the
        // completion listener.
        return true
    }

    private fun onInfo(what: Int): Boolean {
        when (what) {
            // Buffering is shown only over a playing video. The ticker keeps running, because it
            // continues in BUFFERING.
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> if (state == STATE_PLAYING) {
                setState(STATE_BUFFERING)
                view?.showLoadingView(playingParams?.commonVideo?.video_title ?: "", true)
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> if (state == STATE_BUFFERING) {
                setState(STATE_PLAYING)
                view?.hideLoadingView()
            }
            // The first frame has been drawn, so the cover and loader go.
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> view?.hideLoadingView()
        }
        return false
    }

    private fun renderProgress() {
        val player = player ?: return
        val view = view ?: return
        val duration = player.duration
        // While the seek bar is dragged, the dragged position is shown instead of the player's.
        val position = if (seeking) seekTarget else player.currentPosition
        if (!seeking) lastKnownPosition = position
        // Long math avoids Int overflow, since 3 000 000 ms times 1000 is past Int's range. For
        // example, 45 000 of 120 000 ms gives 375.
        val progress = if (duration > 0) (position.toLong() * PROGRESS_MAX / duration).toInt() else 0
        // The buffer percent is scaled to 0..1000, so 40 % gives 400, and the secondary bar never
        // draws behind the played part.
        val buffered = player.bufferPercentage * PROGRESS_MAX / 100
        view.renderSeekLayout(progress, Math.max(buffered, progress), PlayerUtils.formatTime(duration.toLong()),
                PlayerUtils.formatTime(position.toLong()))
        view.renderPlayTimeText(PlayerUtils.formatTime(position.toLong()) + " / " + PlayerUtils.formatTime(duration.toLong()))
        // With the controls hidden, the thin progress bar carries the progress.
        if (!controlsShowing) view.showProgressBar(progress, Math.max(buffered, progress))
        // Only a playing video reports progress, so onProgressTick never fires from a paused or
        // seeking redraw.
        if (state == STATE_PLAYING && duration > 0) {
            // For example, 45 000 of 120 000 ms reports 37.
            val percent = (position.toLong() * 100 / duration).toInt()
            playListeners.forEach { it.onProgress(percent) }
            onProgressTick(position, duration)
        }
    }

    private fun setState(newState: Int) {
        // A state equal to the current one is not announced again.
        if (state == newState) return
        state = newState
        playListeners.forEach { it.onStateChanged(newState) }
    }

    /* ------------------------------------------------------------------ stop, reset, release */

    private fun stopPlayback(notify: Boolean) {
        handler.removeCallbacks(progressTicker)
        handler.removeCallbacks(hideControlsAction)
        player?.stopPlayback()
        setState(STATE_IDLE)
        view?.keepScreenOn = false
        // openVideo stops a replaced video silently, while reset tells listeners.
        if (notify) playListeners.forEach { it.onStop() }
    }

    /** Stops the video and forgets it; the view goes back to its page size, empty. */
    open fun reset() {
        positionSubscription?.unsubscribe()
        stopPlayback(true)
        playingParams = null
        playUrl = null
        pendingOpen = null
        lastKnownPosition = 0
        // Going back to normal leaves fullscreen or mini and unlocks the player.
        setPlayerSizeMode(PlayerSizeMode.PLAYER_SIZE_NORMAL)
        view?.let {
            it.hideLoadingView()
            it.hideErrorView()
            it.hideNoNetworkLayout()
            it.hideUseMobileNetLayout()
            it.hideNoNextVideoLayout()
            it.hideProgressBar()
            it.renderPlayBtn(false)
        }
    }

    /** Releases the MediaPlayer and every tie to the page; the controller can't be used after. */
    open fun release() {
        reset()
        // Removes every task on the handler, including a subclass's countdown. The observers and
        // listeners are then dropped, so nothing outside calls into the controller any more.
        handler.removeCallbacksAndMessages(null)
        boundLifecycle?.removeObserver(lifecycleObserver)
        boundLifecycle = null
        orientationManager?.removeOrientationChangedListener(this)
        orientationManager = null
        playListeners.clear()
        errorHandleListeners.clear()
        lifecycleInterceptors.clear()
    }

    /* ------------------------------------------------------------------ lifecycle */

    private fun intercepted(): Boolean = lifecycleInterceptors.any { it.shouldIntercept() }

    /** The page went to the background, or something asked the video to pause. */
    fun pauseByLifecycle() {
        // While any interceptor says so, the video is left as it is.
        if (intercepted()) return
        if (isPlaying() || isBuffering()) {
            pauseInternal(false)
            // The flag is set only after an actual pause.
            pausedByLifecycle = true
        }
    }

    /** The page came back, or something asked the video to go on: only a video paused that way. */
    fun resumeByLifecycle() {
        if (intercepted()) return
        // A video the user paused stays paused when the page returns.
        if (pausedByLifecycle && isPaused()) {
            start()
        }
        // Cleared in every case, so a later resume does not act on an old lifecycle pause.
        pausedByLifecycle = false
    }

    /* ------------------------------------------------------------------ size modes */

    /**
     * Moves the player to another size mode: fullscreen moves it over the activity, mini into the
     * floating player, normal/inline back into its own place; the matching controls show.
     */
    fun setPlayerSizeMode(mode: PlayerSizeMode) {
        val view = view
        val old = playerSizeMode
        // Without a view only the field changes: no layout moves and no listener is told.
        if (view == null) {
            playerSizeMode = mode
            return
        }
        // The same mode only re-applies the size to the view; there is no control redraw and no
        // listener call.
        if (mode == old) {
            view.changePlayerSizeTo(mode)
            return
        }
        // Leaving fullscreen restores the normal layout and always unlocks.
        if (old == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN) {
            view.hideFullScreen()
            view.showNormalSize()
            locked = false
            view.showLockView(false)
        } else if (old == PlayerSizeMode.PLAYER_SIZE_MINI) {
            view.hideMiniSize()
        }
        playerSizeMode = mode
        if (mode == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN) {
            modeBeforeFullScreen = old
            view.hideNormalSize()
            view.showFullScreen(fullScreenOrientation)
            // The sensor's orientation is used once, and the next fullscreen reverts to plain
            // landscape unless the sensor sets it again.
            fullScreenOrientation = OrientationManager.OrientationChangedListener.ORIENTATION_LANDSCAPE
        } else if (mode == PlayerSizeMode.PLAYER_SIZE_MINI) {
            view.showMiniSize()
        }
        view.changePlayerSizeTo(mode)
        renderControls()
        // Both listener callbacks receive every real mode change.
        playListeners.forEach {
            it.onPlayerSizeModeChanged(mode)
            it.onSizeModeChanged(mode)
        }
    }

    fun toggleFullScreen() {
        if (playerSizeMode == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN) {
            setPlayerSizeMode(modeBeforeFullScreen)
        } else {
            setPlayerSizeMode(PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN)
        }
    }

    /** Leaves the inline (or mini) mode for the page size. */
    fun hideInlineMode() {
        if (playerSizeMode == PlayerSizeMode.PLAYER_SIZE_INLINE || playerSizeMode == PlayerSizeMode.PLAYER_SIZE_MINI) {
            setPlayerSizeMode(PlayerSizeMode.PLAYER_SIZE_NORMAL)
        }
    }

    /** Back leaves fullscreen first (a locked screen keeps it); true when back was used here. */
    fun handleBackPressed(): Boolean {
        if (playerSizeMode == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN) {
            // A locked fullscreen still uses up back without leaving fullscreen.
            if (!locked) setPlayerSizeMode(modeBeforeFullScreen)
            return true
        }
        return false
    }

    override fun onOrientationChanged(orientation: Int) {
        // Rotation is ignored when no video is bound or while the mini player shows.
        if (playingParams == null || playerSizeMode == PlayerSizeMode.PLAYER_SIZE_MINI) return
        val landscape = orientation == OrientationManager.OrientationChangedListener.ORIENTATION_LANDSCAPE ||
                orientation == OrientationManager.OrientationChangedListener.ORIENTATION_LANDSCAPE_REVERSE
        // Turning to landscape goes fullscreen only for a playing or paused video, on the side it
        // was turned to. Turning back to portrait leaves fullscreen unless the player is locked.
        if (landscape && playerSizeMode != PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN && (isPlaying() || isPaused())) {
            fullScreenOrientation = orientation
            setPlayerSizeMode(PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN)
        } else if (!landscape && playerSizeMode == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN && !locked) {
            setPlayerSizeMode(modeBeforeFullScreen)
        }
    }

    /* ------------------------------------------------------------------ controls */

    /** Draws the state into the controls now showing (after a size change, the others are stale). */
    private fun renderControls() {
        val view = view ?: return
        // The button shows pause for a playing video or for one loading with auto-start.
        view.renderPlayBtn(isPlaying() || (isBuffering() && startWhenPrepared))
        playingParams?.let { view.renderVideoTitle(it.commonVideo.video_title) }
        view.renderResolutionText(appContext.getString(VideoResolution.RESOLUTION_NORMAL.textRes), false)
        view.showNextBtn(hasNextVideo())
        // Seeking stays off until the video is prepared, and after an error.
        view.setSeekBarEnable(state != STATE_IDLE && state != STATE_PREPARING && state != STATE_ERROR)
        renderProgress()
        showControls(true)
    }

    /** A tap on the player: shows the controls, or hides them when showing. */
    fun toggleControls() {
        if (controlsShowing) hideControls() else showControls(true)
    }

    /** Shows the controls; while playing they hide again after three seconds. */
    fun showControls(autoHide: Boolean) {
        val view = view ?: return
        controlsShowing = true
        handler.removeCallbacks(hideControlsAction)
        // A locked player shows only the lock button.
        if (locked) {
            view.showUnLockView(false)
            view.showLockView(true)
        } else {
            view.showShadow()
            view.showBottomControlView()
            view.showPlayBtn()
            playingParams?.let { view.showVideoTitle(it.commonVideo.video_title) }
            view.hideProgressBar()
            if (playerSizeMode == PlayerSizeMode.PLAYER_SIZE_FULL_SCREEN) view.showUnLockView(true)
        }
        if (autoHide) scheduleHideControls()
    }

    fun hideControls() {
        val view = view ?: return
        // Controls never hide while paused, loading or stopped, so they stay reachable.
        if (!isPlaying()) return
        controlsShowing = false
        handler.removeCallbacks(hideControlsAction)
        view.hideShadow()
        view.hideBottomControlView()
        view.hidePlayBtn()
        view.hideVideoTitle()
        view.hideResolutionPicker()
        view.showUnLockView(false)
        if (locked) view.showLockView(false)
        renderProgress()
        view.showProgressBar()
    }

    private fun scheduleHideControls() {
        handler.removeCallbacks(hideControlsAction)
        // The timer is set only while the controls are showing.
        if (controlsShowing) handler.postDelayed(hideControlsAction, CONTROLS_TIMEOUT_MS)
    }

    /** The lock button of the fullscreen player: a locked player ignores taps and gestures. */
    fun toggleLock() {
        locked = !locked
        // Toggling shows the controls in their new locked or unlocked form.
        showControls(true)
    }

    fun isLocked(): Boolean = locked

    /** The resolution button: the resolutions this video has (its one play url). */
    fun showResolutionPicker() {
        val url = playUrl ?: return
        handler.removeCallbacks(hideControlsAction)
        // The list always has a single entry, built from the current play url.
        view?.showResolutionPicker(listOf(ResolutionPicker.ResolutionInfo(VideoResolution.RESOLUTION_NORMAL, url, true)))
    }

    /** A resolution was picked: another url reopens the video where it was. */
    fun selectResolution(info: ResolutionPicker.ResolutionInfo) {
        view?.hideResolutionPicker()
        view?.renderResolutionText(appContext.getString(info.resolution.textRes), false)
        val params = playingParams ?: return
        // Picking the same url only closes the picker. A different url is written into the video
        // and reopens it at the current position.
        if (info.url != playUrl) {
            val position = currentPosition()
            params.commonVideo.play_url = info.url
            openVideo(params, position, true)
        }
        scheduleHideControls()
    }

    /* ------------------------------------------------------------------ seek bar and gestures */

    override fun onSeekStart() {
        seeking = true
        // The preview starts from the player's current position.
        seekTarget = currentPosition()
        handler.removeCallbacks(hideControlsAction)
    }

    override fun onSeeking(progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        // For example, progress 250 on a 120 000 ms video previews 30 000 ms; the player seeks
        // only on release.
        seekTarget = (duration().toLong() * progress / PROGRESS_MAX).toInt()
        view?.renderPlayTimeText(PlayerUtils.formatTime(seekTarget.toLong()) + " / " + PlayerUtils.formatTime(duration().toLong()))
    }

    override fun onSeekEnd() {
        seeking = false
        seekTo(seekTarget)
        scheduleHideControls()
    }

    /** A horizontal drag over the player: [fraction] of the video forwards (or back when negative). */
    fun fastMove(fraction: Float) {
        if (locked || duration() <= 0) return
        // Drag steps add up from the last target rather than the player position. Two 0.1 steps on
        // a 100 000 ms video at 20 000 go to 30 000 and then 40 000.
        val base = if (gestureSeekTarget >= 0) gestureSeekTarget else currentPosition()
        gestureSeekTarget = Math.min(Math.max(base + (fraction * duration()).toInt(), 0), duration())
        view?.showFastGroupView(true)
        view?.renderFastMoveLayout(fraction >= 0, PlayerUtils.formatTime(duration().toLong()),
                PlayerUtils.formatTime(gestureSeekTarget.toLong()))
    }

    /** A vertical drag on the left half of the player. */
    fun adjustBrightness(distanceY: Float) {
        val helper = systemHelper() ?: return
        if (locked) return
        helper.setBrightness(distanceY)
        // Brightness is read on a 0..255 scale, so 128 shows 50%.
        val percent = helper.getBrightness() * 100 / 255
        view?.showBrightAdjustLayout("$percent%")
    }

    /** A vertical drag on the right half of the player. */
    fun adjustVolume(distanceY: Float) {
        val helper = systemHelper() ?: return
        if (locked) return
        helper.setNewVolumeValue(distanceY)
        val volume = helper.getNewVolumeValue(0f)
        // The maximum is at least 1 so the division cannot be by zero. For example, 7 of 15 shows
        // 46%.
        val max = Math.max(helper.mMaxVolume, 1)
        view?.showAdjustVolumeLayout(volume * 100 / max, "${volume * 100 / max}%")
    }

    /** The drag ended: a horizontal one seeks to where it was taken. */
    fun endGesture() {
        // Only a horizontal drag leaves a target to seek to. The overlay hides after every
        // gesture.
        if (gestureSeekTarget >= 0) {
            seekTo(gestureSeekTarget)
            gestureSeekTarget = -1
        }
        view?.showFastGroupView(false)
    }

    private fun systemHelper(): SystemHelper? {
        // Gestures need the hosting activity; without one they do nothing. A fresh SystemHelper is
        // built for each call.
        val context = view?.context ?: return null
        val activity = PlayerUtils.scanForActivity(context) ?: return null
        return SystemHelper(activity)
    }

    /* ------------------------------------------------------------------ network */

    private fun isRemote(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")

    private fun isMobileNetwork(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo ?: return false
        // Only a connected cellular network triggers the mobile-data question. Other network
        // types, or no network info, do not.
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }
}
