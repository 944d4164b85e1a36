package com.bradetro.battery.widget.holder;

import android.support.v4.view.w;
import android.support.v7.widget.RecyclerView;

public abstract class ReportViewHolder extends RecyclerView.v {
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

    public abstract void bindItem(w adapter);

    public abstract void recycleItem(w adapter);
}
