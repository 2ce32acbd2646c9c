/*
 * Hosts a drag view and a second content view, and lets the user drag the drag view between full
 * size at the top and a scaled-down spot in the bottom-right corner, or slide it sideways off the
 * panel to close it. onInterceptTouchEvent and onTouchEvent route touches to a ViewDragHelper that
 * moves the drag view. The Transformer turns the vertical offset into scale and position. State
 * changes go through the DraggableListener built in initListener, which toggles the background and
 * close views and pushes DraggableStatus values into a BehaviorSubject. onFinishInflate must run
 * before any method that touches the lateinit views, helper or transformer.
 */
package com.pritenor.video.ui.widget.draggableview

import android.app.Activity
import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import com.github.salomonbrys.kodein.instance
import com.pritenor.video.MainApp
import com.pritenor.video.R
import com.pritenor.video.ext.deferOnPreDraw
import com.pritenor.video.manager.OrientationManager
import com.pritenor.video.ui.widget.draggableview.listener.DraggableListener
import com.pritenor.video.util.OrientationUtil
import com.pritenor.video.util.app.ActivityUtils

import org.jetbrains.anko.onClick

import rx.Observable
import rx.lang.kotlin.BehaviorSubject

/**
 * FUNC:抽屉
 */
class DraggablePanel
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {
    // SLIDE_TOP and SLIDE_BOTTOM are fractions of the drag range used by smoothSlideTo.
    // MIN_SLIDE_OFFSET is the drawer threshold in slideHorizontally. MIN_SLIDING_DISTANCE_ON_CLICK
    // is a pixel limit for treating a touch as a click. ONE_HUNDRED scales the background alpha.
    companion object {
        const val DEFAULT_SCALE_FACTOR = 2.0f
        const val DEFAULT_BOTTOM_VIEW_MARGIN = 30
        const val DEFAULT_RIGHT_VIEW_MARGIN = 30
        const val INVALID_POINTER = -1
        const val SLIDE_TOP = 0.0f
        const val SLIDE_BOTTOM = 1.0f
        const val MIN_SLIDE_OFFSET = 0.1f
        const val DEFAULT_ENABLE_CLICK_TO_MAXIMIZE = true
        const val DEFAULT_ENABLE_HORIZONTAL_ALPHA_EFFECT = true
        const val DEFAULT_ENABLE_CLICK_TO_MINIMIZE = false
        const val MIN_SLIDING_DISTANCE_ON_CLICK = 10
        const val ONE_HUNDRED = 100
        const val SENSITIVITY = 1.0f
        const val DEFAULT_TOP_VIEW_RESIZE = false
        const val DEFAULT_TOP_VIEW_HEIGHT = -1
        /**
         * 拖拽视图中带此tag的子视图自行处理触摸事件
         */
        const val LOCK_DRAGGABLEPANEL = "LockDraggablePanel"
    }
    /**
     * 状态通知
     */
    val subject = BehaviorSubject<DraggableStatus>()
    /**
     * 布局组合控件
     */
    private var orientationManager: OrientationManager
    // Looked up by id in initializeViews. closeView is made visible by onMinimized, or by leaving
    // full screen while isMiddle is set. It is hidden on maximize, close, drag start and full
    // screen.
    lateinit var closeView: View
    lateinit var backgroundView: View
    lateinit var dragView: View
    lateinit var secondView: View
    lateinit var guideView: View
    /**
     * 动画监听
     */
    lateinit var draggableListener: DraggableListener
    /**
     * 布局key
     */
    lateinit var mContext: Context
    // Set to fixed resource ids in initializeAttributes, which runs only when attrs is non-null.
    private var dragViewId: Int = 0
    private var secondViewId: Int = 0
    private var guideViewId: Int = 0
    private var backgroundViewId: Int = 0
    private var closeViewId: Int = 0
    /**
     * 辅助控件
     */
    lateinit var viewDragHelper: ViewDragHelper
    lateinit var transformer: Transformer
    /**
     * 布局标志变量
     */
    private var touchEnabled: Boolean = false
    // isCloseDraggable is set true by smoothSlideTo and when a touch is handed to secondView, and
    // false for other touches. isMiddle becomes true in onMinimized and false on maximize or
    // close; full-screen restore and vertical alpha read it.
    var isCloseDraggable: Boolean = false
    var isMiddle: Boolean = false
    /**
     * 全屏标志
     */
    private var mFullScreen: Boolean = false
    // Set by onLayout when full screen is entered while minimized. The dragView layout-change
    // listener consumes it once full screen is off and slides the view back to the bottom.
    private var needResumeMinimized: Boolean = false
    /**
     * 三种动画辅助变量
     */
    private var lastTouchActionDownXPosition: Float = 0.toFloat()
    // animationState holds the last ViewDragHelper state given to changeDragState, where 0 is
    // STATE_IDLE. updateOrientation unlocks rotation only when animationState is 0 and dragState
    // is non-zero.
    private var animationState: Int = 0
    private var dragState: Int = 1
    /**
     * TouchEvent变量
     */
    private var activePointerId: Int = INVALID_POINTER
    // Set on ACTION_DOWN in onInterceptTouchEvent when the down lands on the LOCK_DRAGGABLEPANEL
    // child, and cleared on UP or CANCEL. While it is set, onTouchEvent forwards every event
    // straight to that child.
    private var mIsTouchedLockView: Boolean = false
    /**
     * 状态变量
     */
    var interceptBottomNavigation: Boolean = false
    /**
     * 支持垂直方向上的单一变量
     */
    private var marginBottom: Int = 0
    // Copied into the transformer by initializeTransformer. changeSecondViewPosition also reads
    // marginRight, marginBottom and the scale factors directly. setMarginBottom changes only the
    // field, so the transformer sees the new value on the next initializeTransformer.
    private var marginRight: Int = 0
    private var topViewResize: Boolean = false
    private var topViewHeight: Int = 0
    private var xScaleFactor: Float = 0.toFloat()
    private var yScaleFactor: Float = 0.toFloat()
    /**
     * 支持水平方向上的单一变量
     */
    var enableHorizontalAlphaEffect: Boolean = false
    var enableClickToMaximize: Boolean = false
    var enableClickToMinimize: Boolean = false

    // Delegates straight to the transformer, so it can only be used after onFinishInflate.
    var topViewMarginBottom: Int
        get() = transformer.getMarginBottom()
        set(topFragmentMarginBottom) {
            transformer.setMarginBottom(topFragmentMarginBottom)
        }

    val isClosed: Boolean
        get() = isClosedAtLeft || isClosedAtRight

    // The view counts as closed only once it has fully left the panel. For example, with width
    // 1080, a left of 1080 is closed at right, and a right of 0 is closed at left.
    val isClosedAtLeft: Boolean
        get() = dragView.right <= 0

    val isClosedAtRight: Boolean
        get() = dragView.left >= width

    val isDragViewAboveTheMiddle: Boolean
        get() = transformer.isAboveTheMiddle()

    val isDragViewAtBottom: Boolean
        get() = transformer.isViewAtBottom()

    val isDragViewAtRight: Boolean
        get() = transformer.isViewAtRight()

    val isDragViewAtTop: Boolean
        get() = transformer.isViewAtTop()

    val isMaximized: Boolean
        get() = isDragViewAtTop

    // Minimized needs both conditions: a view at the bottom but not yet at the right edge is
    // neither minimized nor maximized.
    val isMinimized: Boolean
        get() = isDragViewAtBottom && isDragViewAtRight

    val isNextToLeftBound: Boolean
        get() = transformer.isNextToLeftBound()

    val isNextToRightBound: Boolean
        get() = transformer.isNextToRightBound()

    // Attributes are read before the orientation manager is resolved from the application's Kodein
    // container, which requires the application context to be MainApp.
    init {
        if (attrs != null) {
            initializeAttributes(attrs)
        }
        orientationManager = (context.applicationContext as MainApp).kodein.instance()
    }

    /**
     * 布局组合初始化
     */
    private fun initializeAttributes(attrs: AttributeSet) {
        // Nothing is read from attrs. Every setting takes its constant default, and the child
        // views are found by fixed ids.
        enableHorizontalAlphaEffect = DEFAULT_ENABLE_HORIZONTAL_ALPHA_EFFECT
        enableClickToMaximize = DEFAULT_ENABLE_CLICK_TO_MAXIMIZE
        enableClickToMinimize = DEFAULT_ENABLE_CLICK_TO_MINIMIZE
        topViewResize = DEFAULT_TOP_VIEW_RESIZE
        topViewHeight = DEFAULT_TOP_VIEW_HEIGHT
        xScaleFactor = DEFAULT_SCALE_FACTOR
        yScaleFactor = DEFAULT_SCALE_FACTOR
        marginBottom = DEFAULT_BOTTOM_VIEW_MARGIN
        marginRight = DEFAULT_RIGHT_VIEW_MARGIN
        closeViewId = R.id.closeBtn
        dragViewId = R.id.draggableHandle
        secondViewId = R.id.draggableContainer
        guideViewId = R.id.guideContainer
        backgroundViewId = R.id.draggableBackground
        mContext = context
    }

    /**
     * 布局加载完成后初始化控件
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Skipped in the layout editor so previews do not need the child views or the application
        // container.
        if (!isInEditMode) {
            // Order matters. The transformer and the drag helper callback both take dragView, so
            // views must be found first, and the listener is built last.
            initializeViews()
            initializeTransformer()
            initializeViewDragHelper()
            initListener()
        }
    }

    /**
     * 初始化组合堆叠关系
     */
    private fun initializeViews() {
        backgroundView = findViewById(backgroundViewId)
        dragView = findViewById(dragViewId)
        // Fires on every dragView layout. The flag check makes the slide back to the bottom happen
        // once, after full screen ends.
        dragView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (!mFullScreen && needResumeMinimized) {
                    needResumeMinimized = false
                    smoothSlideTo(SLIDE_BOTTOM)
                }
            }
        })
        secondView = findViewById(secondViewId)
        guideView = findViewById(guideViewId)
        closeView = findViewById(closeViewId)
        closeView.visibility = View.INVISIBLE
        // Notifies the listener, slides the view off to the left, then hides the close and
        // background views straight away without waiting for the slide to finish.
        closeView.onClick {
            if (draggableListener != null) {
                draggableListener.onCloseClicked()
            }
            closeToLeft()
            closeView.visibility = View.INVISIBLE
            backgroundView.visibility = View.GONE
        }
    }

    /**
     * 初始化抽屉的辅助控件
     */
    private fun initializeViewDragHelper() {
        // A sensitivity of 1.0 keeps ViewDragHelper's default touch slop. The callback receives
        // both the panel and dragView.
        viewDragHelper = ViewDragHelper.create(this, SENSITIVITY, DraggableHelperCallback(this, dragView))
    }

    /**
     * 初始化抽屉动画变化的辅助控件
     */
    private fun initializeTransformer() {
        // The factory chooses the transformer type from topViewResize, and the setters then push
        // the stored field values. Because setTopViewResize rebuilds through here, values passed
        // directly to the transformer by setTopViewHeight and similar setters are replaced by the
        // fields.
        transformer = TransformerFactory().getTransformer(topViewResize, dragView, this@DraggablePanel)
        transformer.setViewHeight(topViewHeight)
        transformer.setXScaleFactor(xScaleFactor)
        transformer.setYScaleFactor(yScaleFactor)
        transformer.setMarginRight(marginRight)
        transformer.setMarginBottom(marginBottom)
    }

    /**
     * 初始化抽屉动画监听器
     */
    private fun initListener() {
        draggableListener = object : DraggableListener {
            override fun onCloseClicked() {
                subject.onNext(DraggableStatus(DraggableStatus.CLOSE_CLICKED, false))
            }

            // next comes from changeAfterOnClose: true when the view stopped at minus the original
            // width, false at plus the original width. It is passed on unchanged in the CLOSED
            // status.
            override fun onClosed(next: Boolean) {
                if (backgroundView.visibility != View.GONE) {
                    backgroundView.visibility = View.GONE
                }
                if (closeView.visibility != View.INVISIBLE) {
                    closeView.visibility = View.INVISIBLE
                }
                updateOrientation()
                isMiddle = false
                subject.onNext(DraggableStatus(DraggableStatus.CLOSED, next))
            }

            override fun onMaximized() {
                isMiddle = false
                if (backgroundView.visibility != View.GONE) {
                    backgroundView.visibility = View.GONE
                }
                if (closeView.visibility != View.INVISIBLE) {
                    closeView.visibility = View.INVISIBLE
                }
                subject.onNext(DraggableStatus(DraggableStatus.MAXIMIZED, false))
            }

            override fun onMinimized() {
                isMiddle = true
                if (backgroundView.visibility != View.VISIBLE) {
                    backgroundView.visibility = View.VISIBLE
                }
                if (closeView.visibility != View.VISIBLE) {
                    closeView.visibility = View.VISIBLE
                }
                subject.onNext(DraggableStatus(DraggableStatus.MINIMIZED, false))
            }

            override fun onSettledMaximized() {
                subject.onNext(DraggableStatus(DraggableStatus.SETTLED_MAXIMIZED, false))
            }

            override fun onSettledMinimized() {
                subject.onNext(DraggableStatus(DraggableStatus.SETTLED_MINIMIZED, false))
            }

            override fun onSettledMiddle() {
                subject.onNext(DraggableStatus(DraggableStatus.SETTLED_MIDDLE, false))
            }
        }
    }

    // Builds a single-pointer event with the same times and primary coordinates but a new action.
    // It is used to send ACTION_CANCEL to dragView.
    private fun cloneMotionEventWithAction(event: MotionEvent, action: Int): MotionEvent {
        return MotionEvent.obtain(event.downTime, event.eventTime, action, event.x, event.y, event.metaState)
    }

    // Converts panel-local coordinates to screen coordinates by adding the panel's screen origin,
    // then tests a half-open rectangle. For example, a panel at (0,200) with a touch at (50,30)
    // gives screen (50,230), which hits a 100x100 view at (0,210).
    private fun isViewHit(view: View, x: Float, y: Float): Boolean {
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        val parentLocation = IntArray(2)
        getLocationOnScreen(parentLocation)
        val screenX = parentLocation[0] + x
        val screenY = parentLocation[1] + y
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.width &&
                screenY >= viewLocation[1] && screenY < viewLocation[1] + view.height
    }

    // The limit is the screen height minus the bottom tab height minus 15dp. For example, a 1920
    // screen, a 150 tab and a 45px key give 1725, so y=1800 hits. Note that the panel-local y is
    // compared against a screen-height value.
    private fun isBottomNavAreaHit(y: Float): Boolean {
        val screenHeight = OrientationUtil.getScreenHeight(context.applicationContext)
        val keyHeight = OrientationUtil.dip2px(context, 15f)
        val bottomAreaTopLimit = screenHeight.toFloat() - context.resources.getDimensionPixelSize(R.dimen.bottom_tab_height).toFloat() - keyHeight
        return y > bottomAreaTopLimit
    }

    // Acts only on ACTION_UP and ignores closed views. A view left between the ends snaps by its
    // top against half the panel height: with height 1600, a top of 700 maximizes and 900
    // minimizes. A minimized view is slid to the corner again, and a maximized one is left alone.
    private fun autoMaximizeIfNeeded(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_UP) {
            if (this.isClosedAtRight || this.isClosedAtLeft) {
                return
            }
            if ((!this.isMaximized && !this.isMinimized)) {
                if (this.dragView.top < this.height / 2) {
                    this.maximize()
                } else {
                    this.minimize()
                }
            } else if (this.isMinimized) {
                this.minimize()
            }
        }
    }

    // A click is an event that is not a MOVE, lands on the drag view, and moved under 10 px
    // horizontally. For example, a deltaX of -6 qualifies and 12 does not.
    fun shouldMaximizeOnClick(ev: MotionEvent, deltaX: Float, isDragViewHit: Boolean): Boolean {
        return Math.abs(deltaX) < MIN_SLIDING_DISTANCE_ON_CLICK && ev.action != MotionEvent.ACTION_MOVE && isDragViewHit
    }

    // Stores the down X so the matching UP can measure horizontal travel. Each flag gates its own
    // direction, so a click toggles size only when the matching flag is on.
    private fun analyzeTouchToMaximizeIfNeeded(ev: MotionEvent, isDragViewHit: Boolean) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> lastTouchActionDownXPosition = ev.x
            MotionEvent.ACTION_UP -> {
                val deltaX = ev.x - lastTouchActionDownXPosition
                if (shouldMaximizeOnClick(ev, deltaX, isDragViewHit)) {
                    if (isMinimized && enableClickToMaximize) {
                        maximize()
                    } else if (isMaximized && enableClickToMinimize) {
                        minimize()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var intercept = false
        try {
            val action = MotionEventCompat.getActionMasked(ev)

            // A new gesture records its pointer id. Later events are dropped while it stays
            // INVALID_POINTER.
            if ((action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                activePointerId = ev.getPointerId(action)
            }
            if (activePointerId == INVALID_POINTER) {
                return false
            }

            // A touch over the bottom navigation area minimizes the panel and returns false, so
            // the touch is not consumed here.
            if (interceptBottomNavigation && isBottomNavAreaHit(ev.y)) {
                minimize()
                return intercept
            }

            // shouldIntercept means the touch is on dragView; isDraggedViewAtTouchPosition means
            // it is on secondView.
            val shouldIntercept = isViewHit(dragView, ev.x, ev.y)
            val isDraggedViewAtTouchPosition = isViewHit(secondView, ev.x, ev.y)
            val isGuideViewHit = guideView.visibility == View.VISIBLE && isViewHit(guideView, ev.x, ev.y)
            val lockView = dragView.findViewWithTag<View>(LOCK_DRAGGABLEPANEL)
            if (lockView != null && mIsTouchedLockView) {
                return lockView.dispatchTouchEvent(ev)
            }

            // Tapping the drag view closes the soft keyboard. This cast requires the panel's
            // context to be an Activity.
            if (shouldIntercept && ev.action == MotionEvent.ACTION_DOWN) {
                if (ActivityUtils.isSoftInputShowing(context as Activity)) {
                    ActivityUtils.hideSoftInput(context as Activity)
                }
            }

            // The guide view wins only when the drag view is not hit. Any drag in progress is
            // cancelled, the panel snaps, and the guide view receives the event.
            if (!shouldIntercept && isGuideViewHit) {
                viewDragHelper.cancel()
                autoMaximizeIfNeeded(ev)
                return guideView.dispatchTouchEvent(ev)
            }

            // Touches on the second view go to that view instead of the drag helper. Any drag is
            // cancelled and the panel snaps to an end on release.
            if (!shouldIntercept && isDraggedViewAtTouchPosition) {
                isCloseDraggable = true
                secondView.dispatchTouchEvent(ev)
                viewDragHelper.cancel()
                autoMaximizeIfNeeded(ev)
                intercept = true
            } else {
                isCloseDraggable = false
                // The drag helper moves the view only when one of the three areas is hit. A
                // release elsewhere just snaps to the nearest end.
                if (shouldIntercept || isDraggedViewAtTouchPosition || isGuideViewHit) {
                    viewDragHelper.processTouchEvent(ev)
                } else {
                    autoMaximizeIfNeeded(ev)
                }
                if (!isClosed) {
                    analyzeTouchToMaximizeIfNeeded(ev, shouldIntercept)
                    // Only a maximized drag view passes real events to its children. In any other
                    // position they receive a cancel, so their controls do not react while the
                    // panel is being dragged.
                    if (isMaximized) {
                        dragView.dispatchTouchEvent(ev)
                    } else {
                        dragView.dispatchTouchEvent(cloneMotionEventWithAction(ev, MotionEvent.ACTION_CANCEL))
                    }
                    intercept = shouldIntercept || isDraggedViewAtTouchPosition || isGuideViewHit
                }
            }
        } catch (e: Exception) {
            // Any exception falls back to RelativeLayout's own handling.
            e.printStackTrace()
            intercept = super.onTouchEvent(ev)
        }

        return intercept
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var intercept = false
        try {
            // In full screen or when disabled, nothing is intercepted, so children receive every
            // touch.
            if (!isEnabled || mFullScreen) {
                return false
            }

            // A tap on the visible close button is left to the button's click listener.
            val isCloseViewHit = closeView.visibility == View.VISIBLE && isViewHit(closeView, ev.x, ev.y)
            if (isCloseViewHit) {
                return false
            }

            val action = MotionEventCompat.getActionMasked(ev)
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = ev.getPointerId(MotionEventCompat.getActionIndex(ev))
                    if (activePointerId == INVALID_POINTER) {
                        return false
                    }
                    val lockView = dragView.findViewWithTag<View>(LOCK_DRAGGABLEPANEL)
                    if (lockView != null) {
                        mIsTouchedLockView = isViewHit(lockView, ev.x, ev.y)
                        if (mIsTouchedLockView) {
                            return false
                        }
                    }
                }
                // The end of a gesture clears the lock flag and stops the drag helper without
                // intercepting.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    mIsTouchedLockView = false
                    viewDragHelper.cancel()
                    return intercept
                }
                else -> {
                }
            }
            val shouldIntercept = viewDragHelper.isViewUnder(dragView, ev.x.toInt(), ev.y.toInt())

            // While closed, touches right of half the drag view's width and below its top are
            // claimed by the panel.
            if ((isClosedAtRight || isClosedAtLeft) && ev.x.toInt() > dragView.width / 2f && ev.y.toInt() > dragView.top) {
                return true
            }

            // Intercepts when the helper detects a drag or the pointer is over dragView.
            return viewDragHelper.shouldInterceptTouchEvent(ev) || shouldIntercept
        } catch (e: Exception) {
            e.printStackTrace()
            intercept = super.onInterceptTouchEvent(ev)
        }

        return intercept
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        // In full screen the dragView fills the panel unscaled. If it was minimized,
        // needResumeMinimized brings it back afterwards.
        if (mFullScreen) {
            dragView.scaleX = 1F
            dragView.scaleY = 1F
            dragView.layout(left, top, right, bottom)
            dragView.y = top.toFloat()
            if (isMiddle) {
                needResumeMinimized = true
            }
        } else {
            if (isInEditMode) {
                super.onLayout(changed, left, top, right, bottom)
            } else if (isDragViewAtTop) {
                dragView.layout(left, top, right, transformer.getOriginalHeight())
                secondView.layout(left, top, right, bottom)
                dragView.y = top.toFloat()
                secondView.y = top.toFloat()
                backgroundView.layout(left - backgroundView.paddingLeft, top - backgroundView.paddingTop,
                        right + backgroundView.paddingRight, transformer.getOriginalHeight() + backgroundView.paddingBottom)
            } else {
                secondView.layout(left, top, right, bottom)
                if (guideView.visibility != View.GONE) guideView.layout(left, top, right, bottom)
            }
        }
    }

    override fun computeScroll() {
        if (!isInEditMode) {
            // Advances a running smoothSlideViewTo one frame at a time and schedules the next
            // frame until settling ends.
            if (viewDragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    // Reports the resting state. Any position that is neither maximized nor minimized counts as
    // middle.
    fun validateSlidePosition() {
        if (isMaximized) {
            draggableListener.onSettledMaximized()
        } else if (isMinimized) {
            draggableListener.onSettledMinimized()
        } else {
            draggableListener.onSettledMiddle()
        }
    }

    // Targets a fraction of both ranges. For example, with width 1080, a min width plus margin of
    // 400, height 1800 and a min height plus top margin of 300, offset 1 gives (680,
    // paddingTop+1500) and offset 0 gives (0, paddingTop). Returns whether an animation started.
    private fun smoothSlideTo(slideOffset: Float): Boolean {
        isCloseDraggable = true
        val topOffset = paddingTop
        val x = ((width - transformer.getMinWidthPlusMarginRight()) * slideOffset).toInt()
        val y = (topOffset + getVerticalDragRange() * slideOffset).toInt()
        if (viewDragHelper.smoothSlideViewTo(dragView, x, y)) {
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }
        return false
    }

    // Notifies at once, before the slide ends. Settled states are reported separately through
    // validateSlidePosition.
    fun maximize() {
        smoothSlideTo(SLIDE_TOP)
        notifyMaximizeToListener()
    }

    fun minimize() {
        smoothSlideTo(SLIDE_BOTTOM)
        notifyMinimizeToListener()
    }

    // Jumps the drag view down by the second view's height without animation, then recomputes
    // scale, position and fade for that offset.
    fun showInMinimize() {
        dragView.offsetTopAndBottom(secondView.height)
        changeDragViewScale()
        changeDragViewPosition()
        changeSecondViewAlpha()
        changeSecondViewPosition()
        notifyMinimizeToListener()
    }

    fun closeToLeft() {
        // Moves off to the left by the original width, at the minimized height. The listener is
        // notified only if a slide actually started.
        if (viewDragHelper.smoothSlideViewTo(dragView, -transformer.getOriginalWidth(), height - transformer.getMinHeightPlusMarginTop())) {
            ViewCompat.postInvalidateOnAnimation(this)
            notifyCloseToLeftListener()
        }
    }

    fun closeToRight() {
        if (viewDragHelper.smoothSlideViewTo(dragView, transformer.getOriginalWidth(), height - transformer.getMinHeightPlusMarginTop())) {
            ViewCompat.postInvalidateOnAnimation(this)
            notifyCloseToRightListener()
        }
    }

    fun openFromLeft() {
        if (viewDragHelper.smoothSlideViewTo(dragView, 0, height - transformer.getMinHeightPlusMarginTop())) {
            ViewCompat.postInvalidateOnAnimation(this)
            notifyOpenFromLeftListener()
        }
    }

    fun openFromRight() {
        // Slides to x=0, the same target as openFromLeft.
        if (viewDragHelper.smoothSlideViewTo(dragView, 0, height - transformer.getMinHeightPlusMarginTop())) {
            ViewCompat.postInvalidateOnAnimation(this)
            notifyOpenFromLeftListener()
        }
    }

    private fun updateOrientation() {
        // 空闲、可见且未关闭时才允许随屏幕旋转
        if (animationState == 0 && dragState != 0 && visibility == View.VISIBLE && !isClosedAtLeft && !isClosedAtRight) {
            orientationManager.unlock()
        } else {
            orientationManager.lock()
        }
    }

    // Leaving full screen restores the background and close views only if the panel was minimized.
    // onLayout handles the drag view's size.
    fun setScreenMode(fullscreen: Boolean) {
        mFullScreen = fullscreen
        if (mFullScreen) {
            closeView.visibility = View.INVISIBLE
            backgroundView.visibility = View.GONE
        } else if (isMiddle) {
            backgroundView.visibility = View.VISIBLE
            closeView.visibility = View.VISIBLE
        }
    }

    // Every visibility change, including those made by draggableShow and draggableHide,
    // re-evaluates the rotation lock.
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateOrientation()
    }

    fun setMarginBottom(bottomMargin: Int) {
        marginBottom = bottomMargin
    }

    // Applied only to the current transformer, so a later setTopViewResize reverts it to the
    // stored field values.
    fun setTopViewHeight(topFragmentHeight: Int) {
        transformer.setViewHeight(topFragmentHeight)
    }

    fun setTopViewMarginRight(topFragmentMarginRight: Int) {
        transformer.setMarginRight(topFragmentMarginRight)
    }

    fun setTopViewResize(topViewResize: Boolean) {
        this.topViewResize = topViewResize
        initializeTransformer()
    }

    fun setTopViewXScaleFactor(xScaleFactor: Float) {
        transformer.setXScaleFactor(xScaleFactor)
    }

    fun setTopViewYScaleFactor(yScaleFactor: Float) {
        transformer.setYScaleFactor(yScaleFactor)
    }

    // As a BehaviorSubject, it gives a new subscriber the latest status first.
    fun observeDraggableStatus(): Observable<DraggableStatus> {
        return subject
    }

    /**
     * 垂直方向上的动画
     */

    fun changeDragViewScale() {
        transformer.updateScale(getVerticalDragOffset())
    }

    // Yields 0 at the top and 1 at the bottom. For example, a top of 750 over a range of 1500
    // gives 0.5.
    fun getVerticalDragOffset(): Float {
        return dragView.top / getVerticalDragRange()
    }

    private fun getVerticalDragRange(): Float {
        return (height - transformer.getMinHeightPlusMarginTop()).toFloat()
    }

    fun getDraggedViewHeightPlusMarginTop(): Int {
        return transformer.getMinHeightPlusMarginTop()
    }

    private fun getDragViewMarginBottom(): Int {
        return transformer.getMarginBottom()
    }

    private fun getDragViewMarginRight(): Int {
        return transformer.getMarginRight()
    }

    fun changeDragViewPosition() {
        transformer.updatePosition(getVerticalDragOffset())
    }

    fun changeAfterPosition() {
        changeDragViewPosition()
    }

    fun changeBackgroundAlpha() {
        val background = background
        if (background != null) {
            // The value falls from 100 at the top to 0 at the bottom, on a 0..100 scale.
            background.alpha = (ONE_HUNDRED * (1 - getVerticalDragOffset())).toInt()
        }
    }

    fun changeSecondViewAlpha() {
        secondView.alpha = 1 - getVerticalDragOffset()
    }

    fun changeSecondViewPosition() {
        // Places secondView at the visual top of dragView as scaled about its bottom edge. With a
        // factor of 2, the scale is 1 at offset 0, 0.75 at 0.5 and 0.5 at 1, pivoting at the right
        // margin just above the view.
        secondView.y = dragView.bottom.toFloat() - dragView.height.toFloat() * dragView.scaleY
        secondView.scaleX = 1 - getVerticalDragOffset() / xScaleFactor
        secondView.scaleY = 1 - getVerticalDragOffset() / yScaleFactor
        secondView.pivotX = (secondView.width - marginRight).toFloat()
        secondView.pivotY = (-marginBottom).toFloat()
    }

    fun changeDragViewAlphaVertical() {
        if (isMiddle) {
            // Fades toward a scale of 0.75. For example, scaleY 0.75 gives 0.5, 0.875 gives 0.75
            // and 0.5 gives 1. A full scale of 1 is forced to opaque.
            val alpha = ((Math.abs(dragView.scaleY - 0.75) * 4.0 + 1.0) / 2.0).toFloat()
            dragView.alpha = if (alpha == 0f || dragView.scaleY == 1F) {
                1f
            } else {
                alpha
            }
        } else {
            dragView.alpha = 1f
        }
    }

    /**
     * 水平方向上的动画
     */

    fun changeDragViewAlphaHorizontal() {
        if (enableHorizontalAlphaEffect) {
            // For example, a left of 540 on a width of 1080 gives alpha 0.5. An alpha of 0, where
            // the view is a full width away, is reset to opaque.
            val alpha = 1 - getHorizontalDragOffset()
            dragView.alpha = if (alpha == 0f) 1f else alpha
        }
    }

    private fun getHorizontalDragOffset(): Float {
        return Math.abs(dragView.left).toFloat() / width.toFloat()
    }

    fun restoreAlpha() {
        if (enableHorizontalAlphaEffect) {
            if (dragView.alpha < 1f) {
                dragView.alpha = 1f
            }
        }
    }

    fun slideHorizontally(slideOffset: Float, drawerPosition: Float, width: Int) {
        // A drawer opening past 10% minimizes a maximized panel. Touch stays enabled only below
        // that threshold, and the panel shifts with the drawer. This width parameter shadows the
        // view's own width.
        if (slideOffset > MIN_SLIDE_OFFSET && !isClosed && isMaximized) {
            minimize()
        }
        touchEnabled = slideOffset <= MIN_SLIDE_OFFSET
        x = width - Math.abs(drawerPosition)
    }

    fun draggableShow(positionY: Float, isOpenAnim: Boolean, draggablePanelContainer: View) {
        // Runs only while the container is hidden. The drag view slides up from positionY over 300
        // ms, and the second view fades in from half alpha after a 300 ms delay. SHOWN is emitted
        // once per reveal.
        if (draggablePanelContainer.visibility != VISIBLE) {
            if (alpha != 1f) {
                alpha = 1f
            }
            if (isOpenAnim) {
                val translateAnimation = TranslateAnimation(0f, 0f, positionY, 0f)
                translateAnimation.duration = 300L
                dragView.startAnimation(translateAnimation)
                val alphaAnimation = AlphaAnimation(0.5f, 1f)
                alphaAnimation.duration = 300L
                alphaAnimation.startOffset = 300L
                alphaAnimation.fillAfter = true
                secondView.startAnimation(alphaAnimation)
            }
            draggablePanelContainer.visibility = View.VISIBLE
            subject.onNext(DraggableStatus(DraggableStatus.SHOWN, false))
        }
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        updateOrientation()
    }

    fun draggableHide(isLeftClose: Boolean, draggablePanelContainer: View) {
        // Hides the panel at alpha 0 while it is repositioned. The drag view is pushed down and
        // sideways by its original width, where a positive offset moves it right. Alpha returns to
        // 1 just before the next draw.
        alpha = 0f
        dragView.offsetTopAndBottom(dragView.height - secondView.height)
        if (isLeftClose) {
            dragView.offsetLeftAndRight(transformer.getOriginalWidth())
        } else {
            dragView.offsetLeftAndRight(-transformer.getOriginalWidth())
        }
        changeDragViewScale()
        changeDragViewPosition()
        changeSecondViewAlpha()
        changeSecondViewPosition()
        draggablePanelContainer.visibility = View.INVISIBLE
        visibility = INVISIBLE
        deferOnPreDraw {
            alpha = 1f
        }
    }

    fun changeDragState(state: Int) {
        // Dragging hides the background and close views. Storing the state keeps rotation locked
        // until the helper is idle again.
        if (state == ViewDragHelper.STATE_DRAGGING) {
            if (backgroundView.visibility != View.GONE) {
                backgroundView.visibility = View.GONE
            }
            if (closeView.visibility != View.INVISIBLE) {
                closeView.visibility = View.INVISIBLE
            }
        }
        animationState = state
        updateOrientation()
    }

    private fun notifyCloseToRightListener() {

    }

    private fun notifyOpenFromLeftListener() {

    }

    private fun notifyCloseToLeftListener() {

    }

    private fun notifyMinimizeToListener() {
        if (draggableListener != null) {
            draggableListener.onMinimized()
        }
    }

    private fun notifyMaximizeToListener() {
        if (draggableListener != null) {
            draggableListener.onMaximized()
        }
    }

    fun changeAfterOnClose() {
        // Only an exact stop at plus or minus the original width reports a close. Any other
        // position reports nothing.
        if (dragView.left == -transformer.getOriginalWidth()) {
            draggableListener.onClosed(true)
        } else if (dragView.left == transformer.getOriginalWidth()) {
            draggableListener.onClosed(false)
        }
    }

}
