package com.cs.bd.buychannel.data.model;

/**
 * The buy channel of this install: whether it is known yet, the channel id (the buy channel the
 * install came from, "" for none) and the user type (BuyChannelManager.USER_TYPE_*).
 */
public class ChannelInfo {
    private final boolean mAvailable;
    private final String mChannelId;
    private final int mChannelType;

    public ChannelInfo(boolean available, String channelId, int channelType) {
        mAvailable = available;
        mChannelId = channelId;
        mChannelType = channelType;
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
}
