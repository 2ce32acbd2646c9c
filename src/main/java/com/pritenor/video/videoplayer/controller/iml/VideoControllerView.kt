/*
 * Builds one variant of the player's on-screen controls from a single layout and connects it to a
 * VideoController supplied later through setController. Clicks, the seek bar and touch drags are
 * forwarded to that controller through null-safe calls, so any input before setController is
 * dropped. The controller then pushes its state back through the public render, show and hide
 * methods, which only change text, visibility and seek bar values. Subclasses pick the variant
 * through the has and is hooks, which are read once during construction. The gesture fields track
 * a single drag from its first scroll until the finger lifts or the touch is cancelled.
 */
package com.pritenor.video.videoplayer.controller.iml

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.videoplayer.controller.VideoController
import com.pritenor.video.videoplayer.controller.internel.ResolutionPicker

/**
 * One kind of the player's controls (portrait, fullscreen, inline): title bar, play and next
 * buttons, seek bar with times, fullscreen button, lock, resolution, and the gesture feedback
 * (seek, volume, brightness). Buttons and gestures go to the controller; the controller draws its
 * state back through the render/show members. Subclasses say which parts their kind has.
 */
abstract class VideoControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    /**
     * Stays null until setController is called. Every listener checks it, and onDoubleTap and
     * onScroll report the event as unhandled while it is missing.
     */
    private var boundController: VideoController? = null

    protected val shadowView: View
    protected val topBar: View
    protected val backView: TextView
    protected val titleView: TextView
    protected val resolutionView: TextView
    protected val shareView: TextView
    protected val centerGroup: View
    protected val playView: TextView
    protected val nextView: TextView
    protected val bottomBar: View
    protected val positionView: TextView
    protected val timeView: TextView
    protected val seekBar: SeekBar
    protected val durationView: TextView
    protected val fullscreenView: TextView
    protected val lockView: TextView
    protected val fastGroup: View
    protected val fastDirectionView: TextView
    protected val fastTextView: TextView
    protected val adjustView: TextView
    protected val resolutionPicker: ResolutionPicker

    /**
     * True between the seek bar's start and stop of tracking. While it is set, controller updates
     * leave the thumb where the finger put it.
     */
    private var userSeeking = false

    private enum class Gesture { NONE, SEEK, BRIGHTNESS, VOLUME }

    /**
     * Chosen on the first scroll of a drag and kept until onDown, ACTION_UP or ACTION_CANCEL
     * resets it. A drag that starts sideways therefore stays a seek even if it later turns
     * vertical.
     */
    private var gesture = Gesture.NONE
    private var verticalDistance = 0f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here is what lets the detector receive the moves and taps that follow. It
        // also clears whatever the previous drag left behind.
        override fun onDown(e: MotionEvent): Boolean {
            gesture = Gesture.NONE
            verticalDistance = 0f
            return true
        }

        // Runs only after the double-tap timeout passes without a second tap, so a double tap
        // never also toggles the controls.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            boundController?.toggleControls()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // While locked, a double tap does not toggle play, but the tap is still consumed.
            val controller = boundController ?: return false
            if (!controller.isLocked()) controller.togglePlay()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val controller = boundController ?: return false
            // A zero width or height is rejected because both are used as divisors below.
            if (!hasGestures() || controller.isLocked() || width == 0 || height == 0) return false
            if (gesture == Gesture.NONE) {
                gesture = when {
                    // When horizontal and vertical motion are equal, the drag counts as a seek.
                    // Otherwise the drag's starting point picks the side: the left half means
                    // brightness and the right half means volume. If the start event is missing,
                    // the current point is used instead.
                    Math.abs(distanceX) >= Math.abs(distanceY) -> Gesture.SEEK
                    (e1?.x ?: e2.x) < width / 2f -> Gesture.BRIGHTNESS
                    else -> Gesture.VOLUME
                }
            }
            // The detector's distanceX is the previous x minus the current x, so a rightward move
            // is negative and gets flipped positive. For example, a 54 px move to the right on a
            // 1080 px wide view passes 0.025.
            when (gesture) {
                // Dragging across the whole width moves through half the video.
                Gesture.SEEK -> controller.fastMove(-distanceX / width / 2f)
                // distanceY is the previous y minus the current y, so moving the finger up adds to
                // verticalDistance and moving it down subtracts.
                Gesture.BRIGHTNESS, Gesture.VOLUME -> {
                    // One step for each fifteenth of the height dragged.
                    verticalDistance += distanceY
                    val step = height / 15f
                    // With a height of 600 the step is 40 px. An accumulated 95 px gives two calls
                    // with 40f and leaves 15 px for the next scroll. A downward drag of the same
                    // length gives two calls with -40f instead.
                    while (Math.abs(verticalDistance) >= step) {
                        // The controller receives the signed step size in pixels, not a count of
                        // steps.
                        val direction = if (verticalDistance > 0) step else -step
                        if (gesture == Gesture.BRIGHTNESS) controller.adjustBrightness(direction) else controller.adjustVolume(direction)
                        verticalDistance -= direction
                    }
                }
                else -> {
                }
            }
            return true
        }
    })

    /**
     * Inflates the layout into this view and then binds its children. The has and is hooks are
     * called here, during construction, which is before a subclass's own properties are set, so
     * their overrides must not depend on those properties.
     */
    init {
        inflate(context, R.layout.player_video_controls, this)
        shadowView = findViewById(R.id.player_shadow)
        topBar = findViewById(R.id.player_top_bar)
        backView = findViewById(R.id.player_back)
        titleView = findViewById(R.id.player_title)
        resolutionView = findViewById(R.id.player_resolution)
        shareView = findViewById(R.id.player_share)
        centerGroup = findViewById(R.id.player_center)
        playView = findViewById(R.id.player_play)
        nextView = findViewById(R.id.player_next)
        bottomBar = findViewById(R.id.player_bottom_bar)
        positionView = findViewById(R.id.player_position)
        timeView = findViewById(R.id.player_time)
        seekBar = findViewById(R.id.player_seek)
        durationView = findViewById(R.id.player_duration)
        fullscreenView = findViewById(R.id.player_fullscreen)
        lockView = findViewById(R.id.player_lock)
        fastGroup = findViewById(R.id.player_fast_group)
        fastDirectionView = findViewById(R.id.player_fast_direction)
        fastTextView = findViewById(R.id.player_fast_text)
        adjustView = findViewById(R.id.player_adjust_text)
        resolutionPicker = findViewById(R.id.player_resolution_picker)

        // Gives the seek bar the controller's progress scale, so values from renderSeekLayout and
        // onSeeking use the same units.
        seekBar.max = VideoController.PROGRESS_MAX
        backView.visibility = if (hasBackButton()) View.VISIBLE else View.GONE
        shareView.visibility = if (hasShareButton()) View.VISIBLE else View.GONE
        resolutionView.visibility = if (hasResolutionButton()) View.VISIBLE else View.GONE
        // hasTimeText chooses between two layouts. When true, the single time text shows and the
        // separate position and duration hide; when false, it is the reverse.
        positionView.visibility = if (hasTimeText()) View.GONE else View.VISIBLE
        durationView.visibility = if (hasTimeText()) View.GONE else View.VISIBLE
        timeView.visibility = if (hasTimeText()) View.VISIBLE else View.GONE
        // A fullscreen variant shows the exit label. Both this button and the back button call
        // toggleFullScreen, so the controller decides which way to switch.
        fullscreenView.setText(if (isFullScreenKind()) R.string.player_exit_fullscreen else R.string.player_fullscreen)

        playView.setOnClickListener { boundController?.togglePlay() }
        nextView.setOnClickListener { boundController?.playNext() }
        fullscreenView.setOnClickListener { boundController?.toggleFullScreen() }
        backView.setOnClickListener { boundController?.toggleFullScreen() }
        resolutionView.setOnClickListener { boundController?.showResolutionPicker() }
        lockView.setOnClickListener { boundController?.toggleLock() }
        shareView.setOnClickListener { onShareClick() }
        resolutionPicker.setOnResolutionPickListener { boundController?.selectResolution(it) }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(bar: SeekBar) {
                userSeeking = true
                boundController?.onSeekStart()
            }

            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                boundController?.onSeeking(progress, fromUser)
            }

            // userSeeking is cleared before onSeekEnd, so any update made during that call can
            // move the thumb again.
            override fun onStopTrackingTouch(bar: SeekBar) {
                userSeeking = false
                boundController?.onSeekEnd()
            }
        })
    }

    /**
     * Initialized after the init block, so only code that runs after construction may post or
     * remove it.
     */
    private val hideAdjustAction = Runnable { adjustView.visibility = View.GONE }

    /* ------------------------------------------------------------ the kind of controls */

    protected open fun hasBackButton(): Boolean = false

    protected open fun hasShareButton(): Boolean = false

    protected open fun hasResolutionButton(): Boolean = false

    protected open fun hasLockButton(): Boolean = false

    /** One "position / length" text in place of the two times around the seek bar. */
    protected open fun hasTimeText(): Boolean = false

    /** Drags seek and change volume/brightness (not in a scrolling feed). */
    protected open fun hasGestures(): Boolean = true

    protected open fun isFullScreenKind(): Boolean = false

    protected open fun onShareClick() {}

    fun setController(controller: VideoController) {
        boundController = controller
    }

    protected fun controller(): VideoController? = boundController

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        // Lifting or cancelling ends a drag. A seek is closed at the controller, and for
        // brightness or volume the adjust text is set to hide after 800 ms, replacing the 1500 ms
        // hide that showAdjust posted.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (gesture == Gesture.SEEK) boundController?.endGesture()
            if (gesture == Gesture.BRIGHTNESS || gesture == Gesture.VOLUME) {
                removeCallbacks(hideAdjustAction)
                postDelayed(hideAdjustAction, 800)
            }
            gesture = Gesture.NONE
        }
        return handled || super.onTouchEvent(event)
    }

    /* ------------------------------------------------------------ what the controller draws */

    fun cancelAnimation() {
        animate().cancel()
        clearAnimation()
        // Also drops a pending hide of the adjust text, so a text already on screen stays until
        // another adjustment or the end of a drag posts a new hide.
        removeCallbacks(hideAdjustAction)
    }

    fun showResolutionPicker(data: List<ResolutionPicker.ResolutionInfo>) {
        resolutionPicker.show(data)
    }

    fun hideResolutionPicker() {
        resolutionPicker.hide()
    }

    fun showFastGroupView(setShow: Boolean) {
        fastGroup.visibility = if (setShow) View.VISIBLE else View.GONE
    }

    fun renderFastMoveLayout(fastForward: Boolean, durationText: String, seekText: String) {
        fastDirectionView.setText(if (fastForward) R.string.player_fast_forward else R.string.player_fast_backward)
        fastTextView.text = "$seekText / $durationText"
    }

    fun showAdjustVolumeLayout(newValue: Int, volumeValue: String) {
        showAdjust(context.getString(R.string.player_volume, volumeValue))
    }

    fun showBrightAdjustLayout(brightValue: String) {
        showAdjust(context.getString(R.string.player_brightness, brightValue))
    }

    /**
     * Each call restarts the 1500 ms hide, so during repeated adjustments the text stays up until
     * 1.5 s after the last one.
     */
    private fun showAdjust(text: String) {
        adjustView.text = text
        adjustView.visibility = View.VISIBLE
        removeCallbacks(hideAdjustAction)
        postDelayed(hideAdjustAction, 1500)
    }

    fun renderSeekLayout(seekBarProgress: Int, bufferingPercent: Int, durationText: String, positionText: String) {
        // During a user drag the thumb is left alone, but the buffered part and both time labels
        // still update.
        if (!userSeeking) seekBar.progress = seekBarProgress
        seekBar.secondaryProgress = bufferingPercent
        positionView.text = positionText
        durationView.text = durationText
    }

    fun renderPlayTimeText(text: String) {
        timeView.text = text
        // During a drag, the position label takes the part of the combined text before " /", so
        // "01:05 / 10:00" shows "01:05" next to the bar.
        if (userSeeking) positionView.text = text.substringBefore(" /")
    }

    fun renderResolutionText(text: String, enable: Boolean) {
        resolutionView.text = text
        resolutionView.isEnabled = enable
        resolutionView.alpha = if (enable) 1f else 0.5f
    }

    /**
     * Sets only the text and leaves the top bar's visibility as it is, unlike showVideoTitle.
     */
    fun renderVideoTitle(videoTitle: String) {
        titleView.text = videoTitle
    }

    fun showVideoTitle(videoTitle: String) {
        titleView.text = videoTitle
        topBar.visibility = View.VISIBLE
    }

    fun hideVideoTitle() {
        topBar.visibility = View.GONE
    }

    fun renderPlayBtn(isPlaying: Boolean) {
        playView.setText(if (isPlaying) R.string.player_pause else R.string.player_play)
    }

    fun showPlayBtn() {
        centerGroup.visibility = View.VISIBLE
    }

    fun hidePlayBtn() {
        centerGroup.visibility = View.GONE
    }

    fun showNextBtn(setShow: Boolean) {
        nextView.visibility = if (setShow) View.VISIBLE else View.GONE
    }

    fun showBottomControlView() {
        bottomBar.visibility = View.VISIBLE
    }

    fun hideBottomControlView() {
        bottomBar.visibility = View.GONE
    }

    fun showShadow() {
        shadowView.visibility = View.VISIBLE
    }

    fun hideShadow() {
        shadowView.visibility = View.GONE
    }

    fun setSeekBarEnable(enable: Boolean) {
        seekBar.isEnabled = enable
    }

    /** The locked state: only the lock button shows, reading "unlock". */
    fun showLockView(setShow: Boolean) {
        // Variants without a lock button ignore both lock calls, leaving the lock view as the
        // layout inflated it.
        if (!hasLockButton()) return
        // Locking hides the shadow, both bars, the center group and the picker. Unlocking only
        // hides the lock button and brings none of those back.
        if (setShow) {
            shadowView.visibility = View.GONE
            topBar.visibility = View.GONE
            bottomBar.visibility = View.GONE
            centerGroup.visibility = View.GONE
            resolutionPicker.hide()
            lockView.setText(R.string.player_unlock)
            lockView.visibility = View.VISIBLE
        } else {
            lockView.visibility = View.GONE
        }
    }

    /** The unlocked state's lock button, reading "lock". */
    fun showUnLockView(setShow: Boolean) {
        if (!hasLockButton()) return
        // The label is set even when hiding, so the next show already reads "lock".
        lockView.setText(R.string.player_lock)
        lockView.visibility = if (setShow) View.VISIBLE else View.GONE
    }
}
