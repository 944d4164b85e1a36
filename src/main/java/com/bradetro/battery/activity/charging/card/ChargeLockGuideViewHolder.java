/*
 * Holder for the lock-screen guide card. Clicks on the whole card or on its enable button go to
 * one listener, which reports the card's root view to the action listener set by the adapter.
 */
package com.bradetro.battery.activity.charging.card;

import android.view.View;

import com.bradetro.battery.base.BaseViewHolder;
import com.tool.powercleanx.R;

/**
 * 充电提示卡片，锁屏引导
 */
public class ChargeLockGuideViewHolder extends BaseViewHolder {

    // 卡片点击监听器
    private ChargeCardAdapter.OnCardActionListener listener;

    public ChargeLockGuideViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        View enable = itemView.findViewById(R.id.rp_enable);

        itemView.setOnClickListener(clickListener);
        enable.setOnClickListener(clickListener);
    }

    /**
     * 处理点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that come before setListener is called, or while the listener is null, do
            // nothing.
            if (listener != null) {
                listener.onAction(itemView);
            }
        }
    };

    public void setListener(ChargeCardAdapter.OnCardActionListener listener) {
        this.listener = listener;
    }
}
