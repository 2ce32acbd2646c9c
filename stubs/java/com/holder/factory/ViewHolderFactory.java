// Stand-in for ViewHolderFactory, an outside library that no registry serves: the members
// DataAdapter calls. It makes one kind of holder, a text row showing the item at its position.
package com.holder.factory;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ViewHolderFactory<T extends List> {

    public int getItemViewType(T data, int position) {
        return 0;
    }

    public RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    public void bind(T data, int position, RecyclerView.ViewHolder holder) {
        Object item = position < data.size() ? data.get(position) : null;
        ((TextView) holder.itemView).setText(item == null ? "" : item.toString());
    }
}
