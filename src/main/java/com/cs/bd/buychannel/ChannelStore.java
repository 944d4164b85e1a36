/*
 * Holds the single SharedPreferences file the buy-channel SDK uses in this process.
 * BuyChannelManager reads the referrer from it and saves its result there. hasCache and clearCache
 * act only on that saved result.
 */
package com.cs.bd.buychannel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The buy-channel SDK's store: the install referrer (key "referrer") and what was worked out from
 * it.
 */
public class ChannelStore {
    private static final String PREFS_NAME = "buychannel_sdk";

    private static ChannelStore sInstance;

    private final SharedPreferences mPreferences;

    private ChannelStore(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ChannelStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChannelStore(context);
        }
        return sInstance;
    }

    /**
     * The context is not used; the file was opened on the first getInstance call.
     */
    public SharedPreferences getPreferences(Context context) {
        return mPreferences;
    }

    /**
     * Whether a channel worked out earlier is stored.
     */
    public boolean hasCache() {
        return mPreferences.contains("channel_checked");
    }

    /**
     * Forgets the channel worked out earlier; the referrer stays.
     */
    public void clearCache() {
        // Removes only channel_checked, channel_id and user_type. first_user_type, campaign,
        // campaign_id and apk_buy stay, so the next resolve keeps the old first user type.
        mPreferences.edit().remove("channel_checked").remove("channel_id").remove("user_type").apply();
    }
}
