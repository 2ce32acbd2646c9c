/*
 * Binds a paged list to a RecyclerView. The adapter registers itself as an observer of the list so
 * that range changes and invalidations become RecyclerView notifications. It takes its item count
 * from a configured override or from the list's size. View types, holder creation and binding go
 * to a holder factory that reads items from the list by position.
 */
package com.pritenor.library.datacollection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.holder.factory.ViewHolderFactory;
import com.pritenor.library.datacollection.base.BaseRecyclerAdapter;
import com.pritenor.library.datacollection.listener.ListenerProxies;
import com.pritenor.library.datacollection.response.BasePagedList;
import com.pritenor.library.datacollection.response.DataObserver;

public class DataAdapter<T extends BasePagedList> extends BaseRecyclerAdapter implements DataObserver {

    private final T data;
    /**
     * -1 is the unset marker; once set, this count overrides both hasMore and the list size, even
     * if it exceeds the items loaded.
     */
    private int fixedCount = -1;
    private boolean hasMore = true;
    private ViewHolderFactory<BasePagedList> holderFactory;

    public DataAdapter(T data) {
        this.data = data;
        // Registration goes through a proxy from ListenerProxies.create rather than passing this
        // adapter directly; every constructor repeats it.
        this.data.registerObserver(ListenerProxies.create(this.data, DataObserver.class, this));
        holderFactory = new ViewHolderFactory<>();
    }

    public DataAdapter(T data, int fixedCount) {
        this.fixedCount = fixedCount;
        this.data = data;
        this.data.registerObserver(ListenerProxies.create(this.data, DataObserver.class, this));
        holderFactory = new ViewHolderFactory<>();
    }

    public DataAdapter(T data, boolean hasMore) {
        this.data = data;
        this.data.registerObserver(ListenerProxies.create(this.data, DataObserver.class, this));
        holderFactory = new ViewHolderFactory<>();
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // A fixedCount other than -1 fixes the count. Otherwise hasMore gives Integer.MAX_VALUE, so
        // scrolling never ends; without it, data.size() is used, which returns 0 and starts
        // loading while the total is unknown.
        return fixedCount != -1 ? fixedCount : (hasMore ? Integer.MAX_VALUE : data.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item moved by prependList or insertItem gets a
        // new id.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holderFactory.bind(data, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return holderFactory.getItemViewType(data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holderFactory.create(parent, viewType);
    }

    @Override
    public void onInvalidated() {
        notifyDataSetChanged();
    }

    public ViewHolderFactory<BasePagedList> holderFactory() {
        return holderFactory;
    }

    @Override
    public void onChanged(int start, int count) {
        // Ranges arrive as start and count; for example, a page of 10 stored from position 20
        // becomes notifyItemRangeChanged(20, 10).
        notifyItemRangeChanged(start, count);
    }

    public T data() {
        return data;
    }
}
