/*
 * Deferred call to startPlayItem from the home list for a stored position. The card comes from a
 * Ref holder, and isItemHolderPlaying is read when the runnable runs, which decides whether to
 * scroll first.
 */
package com.pritenor.video.ui.widget

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo

import kotlin.jvm.internal.Ref

class PlayRunnable(private val inlineRecyclerView: InlineRecyclerView,
                   private val ref: Ref.ObjectRef<*>,
                   private val position: Int) : Runnable{

    override fun run() {
        inlineRecyclerView.startPlayItem(true, ref.element as CommonPageVideo?, InlineRecyclerView.isItemHolderPlaying, position)
    }
}
