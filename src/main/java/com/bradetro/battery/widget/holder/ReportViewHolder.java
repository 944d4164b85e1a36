/*
 * Abstract holder for report pages that are bound and recycled through a PagerAdapter, with
 * onShown and onHidden as empty hooks subclasses may override.
 */
package com.bradetro.battery.widget.holder;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ReportViewHolder extends RecyclerView.ViewHolder {
    protected ReportViewHolder(View itemView) {
        super(itemView);
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public abstract void bindItem(PagerAdapter adapter);

    public abstract void recycleItem(PagerAdapter adapter);
}
