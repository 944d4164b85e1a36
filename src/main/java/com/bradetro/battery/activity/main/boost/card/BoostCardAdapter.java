/*
 * Recycler adapter for the boost result list that maps each ChargingCard's view type to a layout
 * and holder: type 1 inflates a header shown through ChargeHeaderViewHolder, and type 2 inflates
 * an ad card shown through BoostAdViewHolder. Only ad cards are bound with data; header rows keep
 * their inflated layout.
 */
package com.bradetro.battery.activity.main.boost.card;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.activity.charging.card.ChargeHeaderViewHolder;
import com.bradetro.battery.base.BaseRecyclerAdapter;
import com.bradetro.battery.base.BaseViewHolder;
import com.bradetro.battery.base.ChargingCard;
import com.tool.powercleanx.R;

public class BoostCardAdapter extends BaseRecyclerAdapter<ChargingCard> {
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        BaseViewHolder viewHolder = null;
        // Any view type other than 1 or 2 matches no case and returns a null holder, which
        // onBindItemViewHolder then skips.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.card_boost_header, parent, false);
                view.setTag(1);
                viewHolder = new ChargeHeaderViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.card_boost_result_ad, parent, false);
                view.setTag(2);
                viewHolder = new BoostAdViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        if(holder == null) {
            return;
        }

        int viewType = getItemViewType(position);
        switch (viewType) {
            // Only type 2 is bound, so the cast always meets the BoostAdViewHolder created for
            // that type in onCreateItemViewHolder.
            case 2:
                ((BoostAdViewHolder)holder).bind(items.get(position));
                break;
        }
    }

    @Override
    protected int getItemType(int itemViewType) {
        // The argument is used as an index into items, so it must be a valid position; the card's
        // own getViewType decides the type.
        return items.get(itemViewType).getViewType();
    }

    @Override
    public long getItemId(int itemViewPosition) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return itemViewPosition;
    }
}
