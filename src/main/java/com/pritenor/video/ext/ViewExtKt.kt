/*
 * Helpers that run a block once after the next layout or pre-draw pass, test whether a point falls
 * inside another view, and read background and visibility state. Both deferral helpers register a
 * listener only while the tree observer is alive and remove it on the first callback, so the block
 * runs at most once.
 */
package com.pritenor.video.ext

import android.graphics.PixelFormat
import android.view.View
import android.view.ViewTreeObserver

fun <T : View> T.deferOnPreDraw(f: T.() -> Unit) {
    with(viewTreeObserver) {
        if (isAlive) {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (this@deferOnPreDraw.viewTreeObserver.isAlive) {
                        this@deferOnPreDraw.viewTreeObserver.removeOnPreDrawListener(this)
                    }

                    f(this@deferOnPreDraw)
                    // Returning false cancels this draw pass, so the block's changes are drawn in
                    // the next pass.
                    return false
                }
            })
        }
    }

}

fun View.hasOpaqueBackground(): Boolean {
    return this.background != null && this.background.opacity == PixelFormat.OPAQUE
}

fun View.isViewHit(view: View?, x: Float, y: Float): Boolean {
    return isViewHit(view, x.toInt(), y.toInt())
}

/** Whether the point (x, y), relative to this view, lies inside [view] on screen. */
fun View.isViewHit(view: View?, x: Int, y: Int): Boolean {
    view?.let {
        val targetLocation = intArrayOf(0, 0)
        it.getLocationOnScreen(targetLocation)

        with(intArrayOf(0, 0)) {
            this@isViewHit.getLocationOnScreen(this)
            // Both views are compared in screen coordinates. If this view sits at (100, 200), then
            // x=10, y=5 maps to (110, 205), which hits a 50x50 target at (100, 200). The right and
            // bottom edges are exclusive.
            val viewRawX = this[0] + x
            val viewRawY = this[1] + y

            return !(viewRawX < targetLocation[0] || viewRawX >= targetLocation[0] + it.width || viewRawY < targetLocation[1] || viewRawY >= targetLocation[1] + it.height)

        }
    }

    // A null view never counts as hit.
    return false
}

fun <T : View> T.deferOnGlobalLayout(f: T.() -> Unit) {
    with(viewTreeObserver) {
        if (isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (this@deferOnGlobalLayout.viewTreeObserver.isAlive) {
                        this@deferOnGlobalLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    f(this@deferOnGlobalLayout)
                }

            })
        }
    }
}

val View.isGone: Boolean
    get() = visibility == View.GONE
