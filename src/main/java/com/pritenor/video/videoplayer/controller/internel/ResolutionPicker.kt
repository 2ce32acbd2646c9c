/*
 * Builds one TextView row per resolution each time show is called, coloured to mark the selected
 * entry. A tapped row's info goes to the single listener. hide only makes the column gone and
 * keeps its rows.
 */
package com.pritenor.video.videoplayer.controller.internel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.videoplayer.player.VideoResolution

/**
 * The list of a video's resolutions at the side of the player; the picked one goes to the listener.
 */
class ResolutionPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /** One resolution of a video: its play url, and whether it is the one playing. */
    class ResolutionInfo(val resolution: VideoResolution, val url: String, val selected: Boolean)

    /**
     * Null until set, and taps then do nothing. It is read at tap time, so a listener set after
     * show still applies.
     */
    private var listener: ((ResolutionInfo) -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun setOnResolutionPickListener(listener: (ResolutionInfo) -> Unit) {
        this.listener = listener
    }

    fun show(data: List<ResolutionInfo>) {
        // Old rows are dropped so repeated show calls never stack entries. An empty list leaves
        // the picker visible with no rows.
        removeAllViews()
        val padding = resources.getDimensionPixelSize(R.dimen.player_padding)
        for (info in data) {
            val item = TextView(context)
            item.setText(info.resolution.textRes)
            item.setPadding(padding * 2, padding, padding * 2, padding)
            item.setTextColor(resources.getColor(if (info.selected) R.color.player_progress else R.color.player_text))
            item.setOnClickListener { listener?.invoke(info) }
            addView(item, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
