/*
 * Supplies a fixed five cells to a RecyclerView, each a PhotoViewHolder bound with no data item.
 * onCreateViewHolder and onBindViewHolder hand off to the public newViewHolder and
 * bindPreviewHolder.
 */
package com.bradetro.battery.activity.wechatclean;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PhotoAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder creates every holder, whatever the view type.
        bindPreviewHolder((PhotoViewHolder)holder,position);
    }

    public PhotoViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(parent);
    }

    public void bindPreviewHolder(PhotoViewHolder holder, int position) {
        holder.bind(null,position);
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
