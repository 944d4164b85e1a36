package com.bradetro.battery.base;

/**
 * One card of the charging or boost result list; its view type picks the holder (1 a header or
 * footer spacer, 2 an ad, 3 the lock screen guide).
 */
public class ChargingCard {

    public static final int TYPE_SPACER = 1;
    public static final int TYPE_AD = 2;

    protected int viewType;
    private int height;

    public ChargingCard() {
    }

    /**
     * A spacer of the given height.
     */
    public ChargingCard(int height) {
        this.viewType = TYPE_SPACER;
        this.height = height;
    }

    public int getViewType() {
        return viewType;
    }

}
