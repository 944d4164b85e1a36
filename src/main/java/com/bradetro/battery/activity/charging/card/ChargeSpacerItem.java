/*
 * Spacer card whose height is passed to the base card constructor.
 */
package com.bradetro.battery.activity.charging.card;

import com.bradetro.battery.base.ChargingCard;

/**
 * 充电提示卡片，页头占位
 */
public class ChargeSpacerItem extends ChargingCard {

    public ChargeSpacerItem(int height) {
        super(height);
    }
}
