/*
 * Runs after a click-triggered scroll. If the given holder is an item holder, the shared player
 * moves into the card at InlineRecyclerView.itemPosition. Otherwise isRecyclerViewEnable is
 * cleared, so the next global layout retries the move.
 */
package com.pritenor.video.ui.widget

import android.support.v7.widget.RecyclerView
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder

import app.log.AppLogger

class ClickScrollRunnable(private val inlineRecyclerView: InlineRecyclerView,
                          private val holder: RecyclerView.ViewHolder?) : Runnable{

    override fun run() {
        AppLogger.log("inline clickDoAfterScroll isItemViewHolder:" + (holder as HomeItemViewHolder).isItemViewHolder())
        if (holder.isItemViewHolder()) {
            inlineRecyclerView.updatePlayHolder(InlineRecyclerView.itemPosition)
        } else {
            inlineRecyclerView.isRecyclerViewEnable = false
        }
    }
}
