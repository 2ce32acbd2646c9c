/*
 * Decides which rows of a scrolling list count as shown and hands each of their videos to
 * logViewExpose. A scroll listener added at construction runs the check whenever scrolling
 * settles. Screens call refreshExpose or onResume to check on demand, and beforeRefresh to report
 * rows with the immediate flag before they are replaced. Each check reads the optional on-screen
 * callback and top view set beforehand, then walks only the rows currently attached as children.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.pritenor.video.util.ExposureRateLogger
import com.pritenor.video.util.StatsObject
import com.pritenor.video.util.logViewExpose

/**
 * A list that reports its rows as shown: each row whose view carries a [StatsObject] as its tag
 * and is on screen by at least the exposure rate gets its videos logged, when scrolling stops and
 * when asked.
 */
open class ExposeRecyclerView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    /** Tells whether the list is really on screen; while it answers false nothing is reported. */
    interface ShowingOnScreenCallback {
        fun isShowing(): Boolean
    }

    private var showingOnScreenCallback: ShowingOnScreenCallback? = null

    /** A view over the top of the list (the player of the detail page): rows under it are hidden. */
    private var topView: View? = null

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) refreshExpose()
            }
        })
    }

    fun setShowingOnScreenCallback(callback: ShowingOnScreenCallback) {
        showingOnScreenCallback = callback
    }

    fun setTopView(view: View) {
        topView = view
    }

    /** Reports the rows on screen that have been there long enough (see logViewExpose). */
    fun refreshExpose() = expose(false)

    /** Reports the rows on screen now, before a refresh replaces them. */
    fun beforeRefresh() = expose(true)

    fun onResume() = refreshExpose()

    private fun expose(immediately: Boolean) {
        if (showingOnScreenCallback?.isShowing() == false) return
        // Height hidden at the list's top by the top view: its bottom minus the list's top, never
        // below 0, and 0 when no top view is set.
        val covered = topView?.let { Math.max(0, it.bottom - top) } ?: 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val stats = child.tag as? StatsObject ?: continue
            // Visible part of the row, clipped to the list's height below and to the covered band
            // above; e.g. a row from 100 to 300 with 150 covered shows 150 pixels.
            val visible = Math.min(child.bottom, height) - Math.max(child.top, covered)
            // Rows of zero height are skipped, since 0 visible pixels would otherwise pass the
            // test; with rate 0.5 the 200-pixel row above needs at least 100 pixels.
            if (child.height > 0 && visible >= child.height * ExposureRateLogger.getExposureRate()) {
                stats.videos.forEach { logViewExpose(context, stats.tabUrl, it.stat, it.stat_ext, immediately) }
            }
        }
    }
}
