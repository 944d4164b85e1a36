/*
 * Binds an ad card: it takes the ad bean from a ChargeAdItem, builds a new ChargingAdView, starts
 * its display and puts that view into the card's ad container.
 */
package com.bradetro.battery.activity.charging.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bradetro.battery.base.BaseViewHolder;
import com.bradetro.battery.base.ChargingCard;
import com.bradetro.battery.widget.ad.ChargingAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

/**
 * 充电提示卡片，广告
 */
public class ChargeAdViewHolder extends BaseViewHolder {
    public ChargeAdViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(ChargingCard item) {
        // Cards of any other type are ignored, and the view is left as it was.
        if (item instanceof ChargeAdItem) {
            AdModuleInfoBean adModuleInfoBean = ((ChargeAdItem) item).getAdBean();

            ChargingAdView adView = new ChargingAdView(itemView.getContext());
            adView.showAd(adModuleInfoBean, 4101);
            ViewGroup container = (ViewGroup) itemView.findViewById(R.id.vg_ad_content);
            attachView(container, adView);
        }
    }

    private void attachView(View container, View adView) {
        if (container instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) container;
            // Clearing first keeps a single ad in the card when a recycled holder is bound again;
            // a container that is not a LinearLayout gets no ad.
            linearLayout.removeAllViews();
            linearLayout.addView(adView);
        }
    }
}
