/*
 * Holds the facts about this install that the plugin component sends with its requests. The cid,
 * install time, upgrade flag and entrance id come from the subclass. The buy channel and user type
 * are set from outside and stay null until setUserFrom is called.
 */
package com.cs.bd.dyload.update;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;

/**
 * What the plugin component needs to know about the app and this install; the app fills in the
 * abstract part and the buy channel.
 */
public abstract class AbsClientParams {
    private String mBuyChannel;
    private String mUserFrom;

    public abstract String getCid();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public abstract String getEntranceId();

    /**
     * @param buyChannel the buy channel the install came from
     * @param userFrom   the user type within it
     */
    public void setUserFrom(String buyChannel, String userFrom) {
        // Both values are set together, so a later call replaces the pair.
        mBuyChannel = buyChannel;
        mUserFrom = userFrom;
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public String getUserFrom() {
        return mUserFrom;
    }

    /**
     * The day of use this is, counted from the install (the first day is 1).
     */
    public int getCDays(Context context) {
        // Worked out by AdSdkApi from the subclass's install time, so it follows whatever time
        // that method reports.
        return AdSdkApi.calculateCDays(context, getInstalledTime());
    }
}
