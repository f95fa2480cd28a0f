/*
 * A RecyclerView adapter that inflates one layout for every row and wraps it in an ItemViewHolder.
 * The count and the item for each position come straight from the list it holds. Binding goes from
 * onBindViewHolder to bindItem to convert, so a subclass overrides either one.
 */
package com.miterix.milo.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, one layout for every row. Subclasses fill a row in bindItem or
 * in convert.
 */
public class CommonListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    protected int layoutId;
    protected List<T> dataList;

    public CommonListAdapter(Context context, int layoutId, List<T> dataList) {
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent's layout params but not attached, since RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void bindItem(ItemViewHolder holder, int position, T item) {
        convert(holder, position, item);
    }

    /**
     * Empty by default: rows keep their inflated content unless a subclass fills them.
     */
    public void convert(ItemViewHolder holder, int position, T item) {
    }
}
