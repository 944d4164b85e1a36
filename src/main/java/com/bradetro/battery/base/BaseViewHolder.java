package com.bradetro.battery.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the card holders of the charging and boost result lists.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
