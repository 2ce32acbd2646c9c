/*
 * View holder that builds the history block anew on every bind. It clears its container, inflates
 * one search_history_item per visible keyword, and wires the clear and more/less controls. It
 * keeps no state of its own, and every tap goes to the OnItemListener passed in. When that
 * listener is null, taps do nothing.
 */
package com.pritenor.video.ui.adapter.searchlist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritenor.video.R

/**
 * The search history block: a row per keyword (tap to search it, x to delete it), "clear" and,
 * past [COLLAPSED_COUNT] keywords, "more"/"less".
 */
class SearchHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once per holder. The keyword rows inside the container are rebuilt instead.
     */
    private val container = itemView.findViewById<LinearLayout>(R.id.searchHistoryContainer)
    private val clear = itemView.findViewById<View>(R.id.searchHistoryClear)
    private val expand = itemView.findViewById<TextView>(R.id.searchHistoryExpand)

    interface OnItemListener {
        fun onItemClick(view: View, text: String)
        fun onExpandClick(view: View, show: Boolean)
        fun onClearClick(view: View)
        // originData is the very list the adapter bound, not a copy.
        fun onDeleteClick(view: View, text: String, originData: ArrayList<String>)
    }

    fun bind(data: ArrayList<String>, expanded: Boolean, listener: OnItemListener?) {
        // Clearing first keeps a rebind from doubling the rows.
        container.removeAllViews()
        // take keeps the first COLLAPSED_COUNT entries. Example: 5 keywords show the first 3 when
        // collapsed and all 5 when expanded.
        val shown = if (expanded) data else data.take(COLLAPSED_COUNT)
        for (text in shown) {
            val row = LayoutInflater.from(itemView.context).inflate(R.layout.search_history_item, container, false)
            row.findViewById<TextView>(R.id.searchHistoryText).text = text
            row.setOnClickListener { listener?.onItemClick(it, text) }
            row.findViewById<View>(R.id.searchHistoryDelete).setOnClickListener { listener?.onDeleteClick(it, text, data) }
            container.addView(row)
        }
        clear.setOnClickListener { listener?.onClearClick(it) }
        // The toggle shows only past COLLAPSED_COUNT keywords: 3 keywords hide it, and 4 show it.
        expand.visibility = if (data.size > COLLAPSED_COUNT) View.VISIBLE else View.GONE
        expand.setText(if (expanded) R.string.search_history_less else R.string.search_history_more)
        // Passes the state to switch to, so a collapsed block sends true to ask for expansion.
        expand.setOnClickListener { listener?.onExpandClick(it, !expanded) }
    }

    companion object {
        const val COLLAPSED_COUNT = 3
    }
}
