/*
 * Turns ViewDragHelper events into calls on the panel, which owns all position, scale and alpha
 * state; this callback only decides which panel method runs. The helper asks tryCaptureView first,
 * then clamps each move on both axes and reports each new position. On release the callback picks
 * a target, and the panel's settle animation drives further position changes until the drag state
 * returns to idle.
 */
package com.pritenor.video.ui.widget.draggableview

import android.support.v4.widget.ViewDragHelper
import android.view.View

/**
 * The ViewDragHelper callback of the DraggablePanel: only the drag view is captured; a vertical
 * drag scales it between the top and the bottom corner, a drag of the minimized view sideways
 * closes it, and a release settles it at the nearer end.
 */
class DraggableHelperCallback(private val panel: DraggablePanel, private val dragView: View) : ViewDragHelper.Callback() {

    companion object {
        /**
         * Per-step distances in pixels that a minimized view must pass before it leaves its spot,
         * and fling speeds in pixels per second.
         */
        private const val MINIMUM_DX_FOR_HORIZONTAL_DRAG = 5
        private const val MINIMUM_DY_FOR_VERTICAL_DRAG = 15
        private const val X_MIN_VELOCITY = 1500f
        private const val Y_MIN_VELOCITY = 1000f
    }

    override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === dragView

    override fun onViewDragStateChanged(state: Int) {
        panel.changeDragState(state)
        if (state == ViewDragHelper.STATE_IDLE) {
            // Once motion stops, a view closed off either side finishes closing; otherwise the
            // panel corrects its position.
            if (panel.isClosedAtLeft || panel.isClosedAtRight) panel.changeAfterOnClose() else panel.validateSlidePosition()
        }
    }

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        // At the bottom the view only fades as it slides sideways; elsewhere every value that
        // depends on the vertical position is refreshed together.
        if (panel.isDragViewAtBottom) {
            panel.changeDragViewAlphaHorizontal()
        } else {
            panel.restoreAlpha()
            panel.changeDragViewScale()
            panel.changeAfterPosition()
            panel.changeSecondViewAlpha()
            panel.changeSecondViewPosition()
            panel.changeBackgroundAlpha()
            panel.changeDragViewAlphaVertical()
        }
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        // A view at the bottom but off the right edge is being swiped sideways. A fast fling left,
        // or a drop with its right edge in the left quarter, closes it left; the same holds for
        // the right. Otherwise it returns to the minimized spot.
        if (panel.isDragViewAtBottom && !panel.isDragViewAtRight) {
            when {
                xvel <= -X_MIN_VELOCITY || panel.isNextToLeftBound -> panel.closeToLeft()
                xvel >= X_MIN_VELOCITY || panel.isNextToRightBound -> panel.closeToRight()
                else -> panel.minimize()
            }
        } else {
            when {
                // Vertical fling speed wins over position; a slow release goes to whichever end
                // the view's centre is nearer.
                yvel <= -Y_MIN_VELOCITY -> panel.maximize()
                yvel >= Y_MIN_VELOCITY -> panel.minimize()
                panel.isDragViewAboveTheMiddle -> panel.maximize()
                else -> panel.minimize()
            }
        }
    }

    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        // Sideways moves are allowed for a minimized view moved more than 5 pixels in one step, or
        // for a view already shifted at the bottom; otherwise the current left is kept.
        val movesSideways = (panel.isMinimized && Math.abs(dx) > MINIMUM_DX_FOR_HORIZONTAL_DRAG) ||
                (panel.isDragViewAtBottom && !panel.isDragViewAtRight)
        return if (movesSideways) left else dragView.left
    }

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        val bottomBound = panel.height - panel.getDraggedViewHeightPlusMarginTop() - dragView.paddingBottom
        // A minimized view needs a step of at least 15 pixels to start moving; while it moves, top
        // stays between the panel's top padding and the bottom bound. Otherwise it is pinned at
        // the minimized top.
        if ((panel.isMinimized && Math.abs(dy) >= MINIMUM_DY_FOR_VERTICAL_DRAG) || (!panel.isMinimized && !panel.isDragViewAtBottom)) {
            return Math.min(Math.max(top, panel.paddingTop), bottomBound)
        }
        return panel.height - panel.getDraggedViewHeightPlusMarginTop()
    }

    override fun getViewVerticalDragRange(child: View): Int = panel.height

    override fun getViewHorizontalDragRange(child: View): Int = panel.width
}
