/*
 * Holds the result list and leaves view types, holder creation and binding to an
 * AdapterDelegatesManager. For each item, the manager asks the top-author delegate and the
 * video-row delegate which one claims it. setData replaces the list for a new search, addData
 * appends the next page, and clear empties the list but keeps the last author count.
 */
package com.pritenor.video.ui.adapter.searchlist.result

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo

/**
 * The video results of a search: the top author card (card_content 2, with the number of
 * matching authors) and video rows (card_content 0), page after page.
 */
class NewSearchResultAdapter(val context: Context, val tabUrl: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<CommonPageVideo>()
    /**
     * Kept as a field, not only registered with the manager, so setData can pass it the author
     * count before the rows redraw.
     */
    private val topItemDelegate = NewSearchTopItemDelegate(tabUrl)
    private val delegatesManager = AdapterDelegatesManager<CommonPageVideo>()
            .addDelegate(topItemDelegate)
            .addDelegate(NewSearchItemDelegate("search", tabUrl))

    fun setData(list: List<CommonPageVideo>, authorCount: Int) {
        topItemDelegate.authorCount = authorCount
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<CommonPageVideo>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items[position], position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            delegatesManager.onBindViewHolder(items[position], position, holder)
}
