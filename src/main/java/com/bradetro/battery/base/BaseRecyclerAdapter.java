package com.bradetro.battery.base;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: it holds the items and leaves making, binding and typing
 * each row to the subclass.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<T>();

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            onBindItemViewHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("BaseRecyclerAdapter", "row " + position + ": " + e);
        }
    }

    /**
     * The view type of the row at position; one type unless overridden.
     */
    protected int getItemType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
            throws PackageManager.NameNotFoundException;
}
