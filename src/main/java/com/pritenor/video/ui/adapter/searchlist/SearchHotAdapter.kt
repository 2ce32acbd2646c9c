/*
 * Shows the hot words as one header row, so the search page can stack it with its other parts. The
 * row exists only between setData and hide. Each bind hands the holder the current listener and
 * the whole word list, so a listener set later takes effect at the next refresh.
 */
package com.pritenor.video.ui.adapter.searchlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.HotWord

/**
 * The hot words block of the search page: shown once words are set, until hidden.
 */
class SearchHotAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var words: List<HotWord> = ArrayList()
    private var shown = false
    private var listener: SearchHotHeaderHolder.OnItemListener? = null

    fun setOnItemListener(listener: SearchHotHeaderHolder.OnItemListener) {
        this.listener = listener
    }

    fun setData(list: List<HotWord>) {
        words = list
        shown = true
        notifyDataSetChanged()
    }

    fun hide() {
        shown = false
        notifyDataSetChanged()
    }

    /**
     * The block is one row or none. hide drops the row but keeps the words, and setData with an
     * empty list still shows the row.
     */
    override fun getItemCount(): Int = if (shown) 1 else 0

    /** Its own view type among the search page's parts. */
    override fun getItemViewType(position: Int): Int = R.layout.search_hot_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SearchHotHeaderHolder(LayoutInflater.from(context).inflate(R.layout.search_hot_header, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchHotHeaderHolder).setItemListener(listener)
        holder.setItems(words)
    }
}
