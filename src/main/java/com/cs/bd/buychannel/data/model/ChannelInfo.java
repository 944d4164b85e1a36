/*
 * The immutable result of the buy-channel check, built by BuyChannelManager either from a fresh
 * referrer parse or from saved preferences. Every field is set once in the constructor and only
 * read afterwards.
 */
package com.cs.bd.buychannel.data.model;

/**
 * The buy channel of this install: whether it is known yet, the channel id (the buy channel the
 * install came from, "" for none), the user type (BuyChannelManager.USER_TYPE_*) and the one the
 * first check found, the referrer's campaign and campaign id ("" for none), and whether the APK
 * itself carries a packed channel.
 */
public class ChannelInfo {
    /**
     * False when built from preferences that hold no saved check; the other fields are then the
     * defaults.
     */
    private final boolean mAvailable;
    private final String mChannelId;
    /**
     * One of BuyChannelManager's USER_TYPE_ values, as found by the latest check.
     */
    private final int mChannelType;
    /**
     * The type found by the first check ever saved. It differs from mChannelType when a later
     * check finds another type.
     */
    private final int mFirstUserType;
    private final String mCampaign;
    private final String mCampaignId;
    private final boolean mApkBuy;

    public ChannelInfo(boolean available, String channelId, int channelType, int firstUserType,
            String campaign, String campaignId, boolean apkBuy) {
        mAvailable = available;
        mChannelId = channelId;
        mChannelType = channelType;
        mFirstUserType = firstUserType;
        mCampaign = campaign;
        mCampaignId = campaignId;
        mApkBuy = apkBuy;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public int getFirstUserType() {
        return mFirstUserType;
    }

    public String getCampaign() {
        return mCampaign;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    public boolean isApkBuy() {
        return mApkBuy;
    }
}
