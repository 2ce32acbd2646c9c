package com.pritenor.library.datacollection.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One RecyclerView adapter made of several, shown one after another in the order they were added.
 * Each part's view types are numbered apart here; any change in a part redraws the whole.
 */
class RVCompositeAdapter @JvmOverloads constructor(val context: Context? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val adapters = ArrayList<RecyclerView.Adapter<RecyclerView.ViewHolder>>()
    /** (part, the part's view type) of each view type handed out. */
    private val types = ArrayList<Pair<Int, Int>>()

    private val changes = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyDataSetChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun addAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        adapters.add(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        adapter.registerAdapterDataObserver(changes)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = adapters.sumBy { it.itemCount }

    override fun getItemViewType(position: Int): Int {
        val (index, local) = locate(position)
        val type = Pair(index, adapters[index].getItemViewType(local))
        if (type !in types) types.add(type)
        return types.indexOf(type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            adapters[types[viewType].first].onCreateViewHolder(parent, types[viewType].second)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, local) = locate(position)
        adapters[index].onBindViewHolder(holder, local)
    }

    /** The part holding position, and the position within it. */
    private fun locate(position: Int): Pair<Int, Int> {
        var local = position
        for (index in adapters.indices) {
            val count = adapters[index].itemCount
            if (local < count) return Pair(index, local)
            local -= count
        }
        throw IndexOutOfBoundsException("position $position")
    }
}
