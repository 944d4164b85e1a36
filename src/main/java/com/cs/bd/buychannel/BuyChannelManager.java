/*
 * Keeps the install's buy channel as one ChannelInfo per process. In the main process, init calls
 * resolve, which parses the saved install referrer, classifies the user, writes the result to
 * ChannelStore's preferences and keeps it in memory; other processes reload what was saved. Until
 * init runs, getChannelInfo returns what the constructor read, which may be the never-checked
 * defaults. init then marks the process initialised and flushes the statistics held in
 * DelayedStatistics.
 */
package com.cs.bd.buychannel;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.PackerNg;
import com.cs.bd.buychannel.data.model.ChannelInfo;
import com.cs.bd.buychannel.internal.statistic.DelayedStatistics;

/**
 * Works out which buy channel this install came from, from the install referrer in ChannelStore:
 * no referrer, or Google Play's own organic one, is an organic user; a referrer with an AdWords
 * click id (gclid) an AdWords user; any other referrer a bought user of its utm_source. The main
 * process works it out at init and saves it; the other processes read what it saved.
 */
public class BuyChannelManager {
    /**
     * UNKNOWN is only the default read when nothing is saved; resolve never writes it.
     */
    public static final int USER_TYPE_UNKNOWN = -1;
    public static final int USER_TYPE_ORGANIC = 0;
    public static final int USER_TYPE_BUY = 1;
    public static final int USER_TYPE_ADWORDS = 4;

    private static final String TAG = "buychannelsdk";
    private static final String KEY_CHECKED = "channel_checked";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_FIRST_USER_TYPE = "first_user_type";
    private static final String KEY_CAMPAIGN = "campaign";
    private static final String KEY_CAMPAIGN_ID = "campaign_id";
    private static final String KEY_APK_BUY = "apk_buy";

    /**
     * True once init has run in this process; the statistics held until then go out.
     */
    public static volatile boolean isInitialized;

    private static BuyChannelManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * Replaced whole and never edited. Because it is volatile, a reader on another thread sees
     * either the old info or the new info.
     */
    private volatile ChannelInfo mChannelInfo;

    private BuyChannelManager(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = ChannelStore.getInstance(context).getPreferences(context);
        // The saved result is read at once, so getChannelInfo never returns null, even before
        // init.
        mChannelInfo = loadSaved();
    }

    /**
     * The first caller's context is the one used; contexts passed later are ignored.
     */
    public static synchronized BuyChannelManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BuyChannelManager(context);
        }
        return sInstance;
    }

    /**
     * @param isMainProcess whether this is the main process, the one that works the channel out
     */
    public static void init(boolean isMainProcess, Context context) {
        BuyChannelManager manager = getInstance(context);
        if (isMainProcess) {
            manager.resolve();
        } else {
            // Reread, because the main process may have saved a newer result since this instance
            // was made.
            manager.mChannelInfo = manager.loadSaved();
        }
        isInitialized = true;
        DelayedStatistics.flushPending(context);
    }

    public static ChannelInfo getChannelInfo(Context context) {
        return getInstance(context).mChannelInfo;
    }

    /**
     * Whether this install is known to come from a bought channel.
     */
    public boolean hasBuyFlag() {
        // Buy and AdWords users count as bought. Unknown (nothing saved yet) and organic do not.
        int type = mChannelInfo.getChannelType();
        return type != USER_TYPE_UNKNOWN && type != USER_TYPE_ORGANIC;
    }

    public int getUserType() {
        return mChannelInfo.getChannelType();
    }

    private void resolve() {
        String referrer = mPreferences.getString("referrer", null);
        String channelId = "";
        // Defaults hold when there is no referrer, or when its source is empty or google-play, or
        // its medium is organic: the user is organic and all ids are empty.
        int userType = USER_TYPE_ORGANIC;
        String campaign = "";
        String campaignId = "";
        if (!TextUtils.isEmpty(referrer)) {
            // The referrer is a bare query string, and the leading ? lets Uri parse it. For
            // example, utm_source=abc&utm_medium=cpc has no gclid and a source other than
            // google-play, so it gives channel abc with type BUY.
            Uri query = Uri.parse("?" + referrer);
            // A missing campaign is stored as an empty string, never null.
            campaign = TextUtils.isEmpty(query.getQueryParameter("utm_campaign")) ? "" : query.getQueryParameter("utm_campaign");
            campaignId = TextUtils.isEmpty(query.getQueryParameter("utm_id")) ? "" : query.getQueryParameter("utm_id");
            String source = query.getQueryParameter("utm_source");
            String medium = query.getQueryParameter("utm_medium");
            // A gclid takes precedence over the other rules. For example,
            // gclid=x&utm_source=google-play gives ADWORDS with channel google-play, and a gclid
            // with no utm_source gives ADWORDS with an empty channel.
            if (!TextUtils.isEmpty(query.getQueryParameter("gclid"))) {
                channelId = source != null ? source : "";
                userType = USER_TYPE_ADWORDS;
            } else if (!TextUtils.isEmpty(source) && !"google-play".equals(source)
                    && !"organic".equals(medium)) {
                channelId = source;
                userType = USER_TYPE_BUY;
            }
        }
        // The first check's user type is kept; later checks may find another.
        int firstUserType = mPreferences.getInt(KEY_FIRST_USER_TYPE, userType);
        // A non-empty market packed into the APK, as read by PackerNg, sets apk_buy whatever the
        // referrer says.
        boolean apkBuy = !TextUtils.isEmpty(PackerNg.getMarket(mContext, null));
        // apply saves in the background. This process uses mChannelInfo, set below, so it does not
        // wait for the disk.
        mPreferences.edit()
                .putBoolean(KEY_CHECKED, true)
                .putString(KEY_CHANNEL_ID, channelId)
                .putInt(KEY_USER_TYPE, userType)
                .putInt(KEY_FIRST_USER_TYPE, firstUserType)
                .putString(KEY_CAMPAIGN, campaign)
                .putString(KEY_CAMPAIGN_ID, campaignId)
                .putBoolean(KEY_APK_BUY, apkBuy)
                .apply();
        mChannelInfo = new ChannelInfo(true, channelId, userType, firstUserType, campaign, campaignId, apkBuy);
        LogUtil.log(TAG, "channel=" + channelId + " userType=" + userType);
    }

    /**
     * The defaults stand for never checked: available false, both types UNKNOWN, and empty
     * strings.
     */
    private ChannelInfo loadSaved() {
        return new ChannelInfo(mPreferences.getBoolean(KEY_CHECKED, false),
                mPreferences.getString(KEY_CHANNEL_ID, ""),
                mPreferences.getInt(KEY_USER_TYPE, USER_TYPE_UNKNOWN),
                mPreferences.getInt(KEY_FIRST_USER_TYPE, USER_TYPE_UNKNOWN),
                mPreferences.getString(KEY_CAMPAIGN, ""),
                mPreferences.getString(KEY_CAMPAIGN_ID, ""),
                mPreferences.getBoolean(KEY_APK_BUY, false));
    }
}
