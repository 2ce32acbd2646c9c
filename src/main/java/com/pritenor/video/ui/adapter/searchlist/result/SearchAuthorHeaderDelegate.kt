/*
 * Serves the author list's rows that are not loaded yet. It claims every position the
 * DataItemCollection hasn't cached and, in the same call, asks the collection to load that
 * position. Its holder is a bare loading view with nothing to bind.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.video.R

/**
 * The row at the head of what is not loaded yet: a position whose author is not cached starts its
 * page's load and shows "loading" until the page arrives.
 */
class SearchAuthorHeaderDelegate : AdapterDelegate<DataItemCollection<*>> {

    override fun isForViewType(items: DataItemCollection<*>, position: Int): Boolean {
        // Cached positions go to the other delegates. Because asking has a side effect, each query
        // about an uncached position calls onLoadPosition again.
        if (items.isCached(position)) return false
        items.onLoadPosition(position)
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_author_loading, parent, false)) {}

    override fun onBindViewHolder(items: DataItemCollection<*>, position: Int, holder: RecyclerView.ViewHolder) {}
}
