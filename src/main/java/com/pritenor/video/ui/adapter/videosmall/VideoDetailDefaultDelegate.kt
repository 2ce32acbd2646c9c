/*
 * Supplies a plain empty View for rows of the detail list. isForViewType claims nothing, so the
 * manager reaches it only as its fallback delegate, and binding does nothing.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection

/**
 * The detail list's fallback: a row no other delegate claims shows as an empty view.
 */
class VideoDetailDefaultDelegate<E> : AdapterDelegate<DataItemCollection<E>> {

    override fun isForViewType(items: DataItemCollection<E>, position: Int): Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(items: DataItemCollection<E>, position: Int, holder: RecyclerView.ViewHolder) {}
}
