/*
 * Extends the exposing list only to switch off change animations, so notifyItemChanged redraws a
 * row in place instead of cross-fading old and new views.
 */
package com.pritenor.video.ui.widget.freshrecyclerview

import android.content.Context
import android.support.v7.widget.SimpleItemAnimator
import android.util.AttributeSet
import com.pritenor.video.ui.widget.ExposeRecyclerView

/**
 * The list a [KRefreshLayout] pulls to refresh and loads more at its end; it reports its rows as
 * shown like any [ExposeRecyclerView]. A changed row is redrawn in place (no change animation), so
 * its views stay on screen while it updates.
 */
open class RefreshRecyclerView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyle: Int = 0) : ExposeRecyclerView(context, attrs, defStyle) {
    /**
     * The cast relies on RecyclerView's default item animator, which extends SimpleItemAnimator.
     */
    init {
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
