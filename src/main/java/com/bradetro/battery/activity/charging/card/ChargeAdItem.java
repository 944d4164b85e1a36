/*
 * Card model for the charging screen that holds one ad bean and marks itself with the ad view type
 * for the adapter.
 */
package com.bradetro.battery.activity.charging.card;

import com.bradetro.battery.base.ChargingCard;
import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * 充电提示卡片，广告
 */
public class ChargeAdItem extends ChargingCard {
    private AdModuleInfoBean adBean;

    public ChargeAdItem(AdModuleInfoBean adBean) {
        this.viewType = TYPE_AD;
        this.adBean = adBean;
    }

    public AdModuleInfoBean getAdBean() {
        return adBean;
    }
}
