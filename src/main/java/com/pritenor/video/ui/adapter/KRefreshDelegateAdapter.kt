/*
 * A KRefreshListAdapter that routes view types, holder creation and binding through one
 * AdapterDelegatesManager over its dataList. Delegates must be added through getDelegatesManager
 * before any row is requested.
 */
package com.pritenor.video.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager

/**
 * A [KRefreshListAdapter] whose rows are drawn by the adapter delegates added to its manager.
 */
class KRefreshDelegateAdapter<E> : KRefreshListAdapter<E>() {
    private val delegatesManager = AdapterDelegatesManager<List<E>>()

    fun getDelegatesManager(): AdapterDelegatesManager<List<E>> = delegatesManager

    /**
     * The manager asks its delegates which one handles the item of dataList at this position, and
     * returns that delegate's view type.
     */
    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(dataList, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The whole dataList is passed along with the position, so a delegate can read
        // neighbouring items.
        delegatesManager.onBindViewHolder(dataList, position, holder)
    }
}
