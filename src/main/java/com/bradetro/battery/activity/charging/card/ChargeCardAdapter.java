/*
 * Recycler adapter for the charging card list. It maps each card's view type to a layout and a
 * holder, and sizes ad and lock-guide cards to the screen width less a fixed margin. On bind it
 * hands the ad bean or the action listener to the matching holder. The item types come from the
 * cards themselves, so those types must match the cases handled here.
 */
package com.bradetro.battery.activity.charging.card;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.base.BaseRecyclerAdapter;
import com.bradetro.battery.base.BaseViewHolder;
import com.bradetro.battery.base.ChargingCard;
import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

/**
 * 充电现实卡片
 */
public class ChargeCardAdapter extends BaseRecyclerAdapter<ChargingCard> {
    /**
     * Given to each lock-guide holder when that holder is bound; set it before the list binds,
     * because a later change reaches only holders bound after it.
     */
    private OnCardActionListener listener;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View holderView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for an unknown view type; onBindItemViewHolder then skips the null holder.
        BaseViewHolder holder = null;
        switch (viewType) {
            case 1: // 页头或页脚占位
                holderView = inflater.inflate(R.layout.card_header_or_footer, parent, false);
                holderView.setTag(viewType);
                holder = new ChargeHeaderViewHolder(holderView);
                break;

            case 2: // 广告
                holderView = inflater.inflate(R.layout.card_charge_ad, parent, false);
                ViewGroup.LayoutParams lpParams = holderView.getLayoutParams();
                // Example: if dp2px(54) gives 162 pixels, a 1080-pixel-wide screen gives a
                // 918-pixel card.
                lpParams.width = DensityUtil.screenWidth - DensityUtil.dp2px(54.0F);
                holderView.setLayoutParams(lpParams);
                holderView.requestLayout();
                holderView.setTag(viewType);
                holder = new ChargeAdViewHolder(holderView);
                break;
            case 3: // 锁屏引导
                holderView = inflater.inflate(R.layout.card_charge_lock_guide, parent, false);
                ViewGroup.LayoutParams lockGuideLpParams = holderView.getLayoutParams();
                lockGuideLpParams.width = DensityUtil.screenWidth - DensityUtil.dp2px(54.0F);
                holderView.setLayoutParams(lockGuideLpParams);
                holderView.requestLayout();
                holderView.setTag(viewType);
                holder = new ChargeLockGuideViewHolder(holderView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        if (holder == null) {
            return;
        }
        // Header and footer holders need no data, so only the ad and lock-guide types are bound.
        switch (getItemViewType(position)) {
            case 2:
                ((ChargeAdViewHolder) holder).bindData(items.get(position));
                break;

            case 3:
                ((ChargeLockGuideViewHolder) holder).setListener(listener);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getItemType(int position) {
        // The card's own view type is used as the adapter's item type.
        return items.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the card, so they change when items move.
        return position;
    }

    public void setListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    /**
     * 充电卡片监听
     */
    public interface OnCardActionListener {
        void onAction(View view);
    }
}
