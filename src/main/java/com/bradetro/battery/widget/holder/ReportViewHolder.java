package com.bradetro.battery.widget.holder;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;

public abstract class ReportViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passes a null item view to the superclass constructor.
     */
    protected ReportViewHolder() {
        super(null);
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public abstract void bindItem(PagerAdapter adapter);

    public abstract void recycleItem(PagerAdapter adapter);
}
