/*
 * Base adapter that gets its view holders from an AdapterDelegatesManager and turns
 * data-collection change notices into RecyclerView refreshes. An invalidation redraws every row,
 * and a change notice rebinds only the reported range.
 */
package com.pritenor.video.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.pritenor.library.datacollection.response.DataObserver;

/**
 * Adapter over a data collection whose rows are drawn by adapter delegates: subclasses add the
 * delegates and give the count, the view types and the binding from their collection. It observes
 * the collection, so changed data redraws the rows.
 */
public abstract class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataObserver {

    /**
     * Raw, because one adapter mixes delegates typed over the collection of different item types.
     */
    @SuppressWarnings("rawtypes")
    protected AdapterDelegatesManager delegatesManager = new AdapterDelegatesManager();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be a number the manager itself issued, because creation looks up the
        // delegate by that number.
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onInvalidated() {
        // Every row is rebound and every cached position is dropped.
        notifyDataSetChanged();
    }

    @Override
    public void onChanged(int start, int count) {
        // Example: onChanged(10, 5) rebinds rows 10 through 14 and leaves the other rows as they
        // are.
        notifyItemRangeChanged(start, count);
    }
}
