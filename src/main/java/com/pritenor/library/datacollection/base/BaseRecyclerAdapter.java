package com.pritenor.library.datacollection.base;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the library's RecyclerView adapters.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
