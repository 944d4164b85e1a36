/*
 * Binds a boost-result ad card: when the card item is a ChargeAdItem, its ad bean is handed, with
 * the fixed value 4113, to the BoostResultHalfAdView inside the item view.
 */
package com.bradetro.battery.activity.main.boost.card;

import android.view.View;

import com.bradetro.battery.activity.charging.card.ChargeAdItem;
import com.bradetro.battery.base.BaseViewHolder;
import com.bradetro.battery.base.ChargingCard;
import com.bradetro.battery.widget.ad.BoostResultHalfAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

public class BoostAdViewHolder extends BaseViewHolder {
    public BoostAdViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ChargingCard item) {
        if(item instanceof ChargeAdItem) {
            AdModuleInfoBean bean = ((ChargeAdItem)item).getAdBean();

            BoostResultHalfAdView adView = itemView.findViewById(R.id.ad_view_boost_result);
            adView.showAd(bean, 4113);
            // For a special ad type the whole card row is hidden and onAdShown is reported at
            // once; items that are not ChargeAdItem leave the view untouched.
            if (adView.isSpecialAdType()) {
                itemView.setVisibility(View.GONE);
                adView.onAdShown();
            }
        }
    }
}
