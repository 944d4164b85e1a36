/*
 * Card with no extra data, built with the base card's default constructor.
 */
package com.bradetro.battery.activity.charging.card;

import com.bradetro.battery.base.ChargingCard;

/**
 * 充电提示卡片，空卡片
 */
public class ChargeEmptyItem extends ChargingCard {
    public ChargeEmptyItem() {
        super();
    }
}
