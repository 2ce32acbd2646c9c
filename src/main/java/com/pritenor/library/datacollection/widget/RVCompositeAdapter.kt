/*
 * Concatenates child adapters: a position is mapped to a child by walking the children in order
 * and subtracting their counts, and each view type seen while resolving positions is remembered so
 * that onCreateViewHolder goes to the child that reported it. Every change in a child becomes one
 * full notifyDataSetChanged through a single shared observer.
 */
package com.pritenor.library.datacollection.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One RecyclerView adapter made of several, shown one after another in the order they were added.
 * The parts' view types go through unchanged (their holders and delegates go by them), so each
 * part has view types of its own; any change in a part redraws the whole.
 */
class RVCompositeAdapter @JvmOverloads constructor(val context: Context? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val adapters = ArrayList<RecyclerView.Adapter<RecyclerView.ViewHolder>>()
    /** The part that gave each view type. */
    private val owners = HashMap<Int, Int>()

    /**
     * One observer is registered on every child and cannot tell which child fired, so it has no
     * offset for shifting ranges and redraws everything instead.
     */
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
        val type = adapters[index].getItemViewType(local)
        // RecyclerView asks for an item's view type before it creates a holder of that type, so
        // owners is filled in time for onCreateViewHolder.
        owners[type] = index
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            adapters[owners[viewType]!!].onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, local) = locate(position)
        adapters[index].onBindViewHolder(holder, local)
    }

    /** The part holding position, and the position within it. */
    private fun locate(position: Int): Pair<Int, Int> {
        // Example: children with 3 and 5 items; position 4 passes the first child (4 >= 3, local
        // becomes 1) and lands on child 1 at local position 1.
        var local = position
        for (index in adapters.indices) {
            val count = adapters[index].itemCount
            if (local < count) return Pair(index, local)
            local -= count
        }
        // Reached when position is at or past the total count, for example position 8 with counts
        // 3 and 5.
        throw IndexOutOfBoundsException("position $position")
    }
}
