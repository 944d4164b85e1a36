/*
 * Holder for header or footer spacer cards; it keeps the inflated view and binds no data.
 */
package com.bradetro.battery.activity.charging.card;

import android.view.View;

import com.bradetro.battery.base.BaseViewHolder;

/**
 * 充电提示卡片，页头或页脚占位View
 */
public class ChargeHeaderViewHolder extends BaseViewHolder {

    public ChargeHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
