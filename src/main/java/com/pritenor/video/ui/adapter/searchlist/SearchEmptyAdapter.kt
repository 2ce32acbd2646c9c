package com.pritenor.video.ui.adapter.searchlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritenor.video.R

/**
 * The "nothing found" row of the search page: one row while shown, none while hidden.
 */
class SearchEmptyAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var shown = false

    fun show() {
        shown = true
        // A full data-set change is sent, because the count flips between 0 and 1.
        notifyDataSetChanged()
    }

    fun hide() {
        shown = false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (shown) 1 else 0

    /** Its own view type among the search page's parts. */
    override fun getItemViewType(position: Int): Int = R.layout.search_empty_item

    /**
     * viewType is ignored, since there is only one kind of row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.search_empty_item, parent, false)) {}

    /**
     * The layout is static, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
