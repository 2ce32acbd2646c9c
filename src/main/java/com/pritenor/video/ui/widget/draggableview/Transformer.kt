/*
 * Two strategies move the drag view toward the bottom right as the vertical drag offset goes from
 * 0 to 1. ScaleTransformer sets pivot and scale, so the view shrinks visually toward its bottom
 * right corner. ResizeTransformer changes the layout size and lays the view out against the right
 * edge. Both share margins, scale factors and cached original sizes set by the panel, and both
 * answer the edge and bound questions the drag callback asks.
 */
package com.pritenor.video.ui.widget.draggableview

import android.view.View

/**
 * Moves and sizes the panel's drag view as it is dragged between the top (offset 0) and the
 * bottom right corner (offset 1).
 */
abstract class Transformer(protected val view: View, protected val parent: View) {
    private var marginRight = 0
    private var marginBottom = 0
    /**
     * The offset is divided by these: with the default 2, offset 1 leaves the view at half width
     * and half height.
     */
    private var xScaleFactor = 2f
    private var yScaleFactor = 2f
    /**
     * Cached full size, where 0 means not taken yet. A getter called before measurement reads 0
     * and tries again on the next call.
     */
    private var originalHeight = 0
    private var originalWidth = 0

    abstract fun updatePosition(verticalDragOffset: Float)

    abstract fun updateScale(verticalDragOffset: Float)

    abstract fun isViewAtRight(): Boolean

    abstract fun isViewAtBottom(): Boolean

    abstract fun isNextToRightBound(): Boolean

    abstract fun isNextToLeftBound(): Boolean

    abstract fun getMinHeightPlusMarginTop(): Int

    abstract fun getMinWidthPlusMarginRight(): Int

    fun isViewAtTop(): Boolean = view.top == parent.paddingTop

    /**
     * Compares the view's centre with the parent's half height; using y means translation counts
     * too.
     */
    fun isAboveTheMiddle(): Boolean = view.y + view.height * 0.5f < parent.height * 0.5f

    fun setViewHeight(viewHeight: Int) {
        // Non-positive heights are ignored; a positive one also becomes the cached original
        // height.
        if (viewHeight > 0) {
            originalHeight = viewHeight
            view.layoutParams = view.layoutParams.apply { height = viewHeight }
        }
    }

    fun getOriginalHeight(): Int {
        if (originalHeight == 0) originalHeight = view.measuredHeight
        return originalHeight
    }

    fun getOriginalWidth(): Int {
        if (originalWidth == 0) originalWidth = view.measuredWidth
        return originalWidth
    }

    fun getMarginRight() = marginRight

    fun setMarginRight(marginRight: Int) {
        this.marginRight = marginRight
    }

    fun getMarginBottom() = marginBottom

    fun setMarginBottom(marginBottom: Int) {
        this.marginBottom = marginBottom
    }

    fun getXScaleFactor() = xScaleFactor

    fun setXScaleFactor(xScaleFactor: Float) {
        this.xScaleFactor = xScaleFactor
    }

    fun getYScaleFactor() = yScaleFactor

    fun setYScaleFactor(yScaleFactor: Float) {
        this.yScaleFactor = yScaleFactor
    }
}

/** Scales the drag view down around its bottom right corner (minus the margins). */
class ScaleTransformer(view: View, parent: View) : Transformer(view, parent) {
    override fun updatePosition(verticalDragOffset: Float) {
        view.pivotX = (view.width - getMarginRight()).toFloat()
        view.pivotY = (view.height - getMarginBottom()).toFloat()
    }

    override fun updateScale(verticalDragOffset: Float) {
        // Offset 0.5 with factor 2 gives scale 0.75.
        view.scaleX = 1 - verticalDragOffset / getXScaleFactor()
        view.scaleY = 1 - verticalDragOffset / getYScaleFactor()
    }

    override fun isViewAtRight() = view.right == parent.width

    override fun isViewAtBottom() = view.bottom == parent.height

    /**
     * Bound checks subtract the right margin, then test whether the left edge is past three
     * quarters of the parent width or the right edge is before one quarter.
     */
    override fun isNextToRightBound() = view.left - getMarginRight() > parent.width * 0.75

    override fun isNextToLeftBound() = view.right - getMarginRight() < parent.width * 0.25

    /**
     * Scaling leaves the layout size unchanged, so the minimum reported is the original size.
     */
    override fun getMinHeightPlusMarginTop() = getOriginalHeight()

    override fun getMinWidthPlusMarginRight() = getOriginalWidth()
}

/** Resizes the drag view's layout instead of scaling it. */
class ResizeTransformer(view: View, parent: View) : Transformer(view, parent) {
    override fun updatePosition(verticalDragOffset: Float) {
        // The right edge moves in from the parent's right by margin times offset; e.g. margin 40
        // at offset 0.5 puts it 20 pixels in. The view keeps its top and its layout-param size.
        val right = parent.width - (getMarginRight() * verticalDragOffset).toInt()
        view.layout(right - view.layoutParams.width, view.top, right, view.top + view.layoutParams.height)
    }

    override fun updateScale(verticalDragOffset: Float) {
        view.layoutParams = view.layoutParams.apply {
            // An original width of 1000 at offset 1 with factor 2 gives 500; the original size
            // must already be known.
            width = (getOriginalWidth() * (1 - verticalDragOffset / getXScaleFactor())).toInt()
            height = (getOriginalHeight() * (1 - verticalDragOffset / getYScaleFactor())).toInt()
        }
    }

    override fun isViewAtRight() = view.right + getMarginRight() == parent.width

    override fun isViewAtBottom() = view.bottom + getMarginBottom() == parent.height

    override fun isNextToRightBound() = view.left - getMarginRight() > parent.width * 0.75

    override fun isNextToLeftBound() = view.right - getMarginRight() < parent.width * 0.25

    /**
     * The minimum is the original divided by the factor plus the margin, e.g. 600 / 2 + 30 = 330.
     */
    override fun getMinHeightPlusMarginTop() = (getOriginalHeight() / getYScaleFactor() + getMarginBottom()).toInt()

    override fun getMinWidthPlusMarginRight() = (getOriginalWidth() / getXScaleFactor() + getMarginRight()).toInt()
}
