/*
 * Adapter holding at most one row, the history block, built from its own copy of the keywords and
 * an expanded flag. Each setter changes its field and calls notifyDataSetChanged, so the calls can
 * come in any order and the row follows the latest state. The block is rebuilt from scratch on
 * every bind by SearchHistoryHolder.
 */
package com.pritenor.video.ui.adapter.searchlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritenor.video.R

/**
 * The search history block of the search page: one row while shown and not empty. Collapsed it
 * lists the newest few keywords; expanded, all of them.
 */
class SearchHistoryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setData clears and refills this copy, so later changes to the caller's list do not show.
     * This same instance is what the holder hands to onDeleteClick.
     */
    private val data = ArrayList<String>()
    private var shown = false
    private var expanded = false
    /**
     * Read at bind time, so a listener set later takes effect on the next notify.
     */
    private var listener: SearchHistoryHolder.OnItemListener? = null

    fun setOnItemListener(listener: SearchHistoryHolder.OnItemListener) {
        this.listener = listener
    }

    fun setData(list: List<String>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun show() {
        shown = true
        notifyDataSetChanged()
    }

    fun hide() {
        shown = false
        notifyDataSetChanged()
    }

    fun expand() {
        expanded = true
        notifyDataSetChanged()
    }

    fun collapse() {
        expanded = false
        notifyDataSetChanged()
    }

    /**
     * Example: a shown block with an empty list has 0 rows, so an empty history hides the whole
     * block, clear button included.
     */
    override fun getItemCount(): Int = if (shown && data.isNotEmpty()) 1 else 0

    /** Its own view type among the search page's parts. */
    override fun getItemViewType(position: Int): Int = R.layout.search_history_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SearchHistoryHolder(LayoutInflater.from(context).inflate(R.layout.search_history_header, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchHistoryHolder).bind(data, expanded, listener)
    }
}
