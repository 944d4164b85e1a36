/*
 * Keeps the avoid-module state in one preferences file: the last detected country/VPN/SIM
 * snapshot, a no-ad flag, timestamp records and server frequency-time records. An instance loads
 * the stored snapshot at construction. checkCountry compares fresh readings against that snapshot,
 * and saves and flags as forced only on a change. The static helpers each read or write specific
 * keys, and setNoAd also broadcasts the flag to the app's own package.
 */
package com.cs.bd.ad.avoid.shield;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.ad.avoid.freqtime.FreqTimeInfo;
import com.cs.bd.ad.manager.AdConfigManager;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.preferences.PreferencesManager;
import com.cs.bd.commerce.util.NetworkUtil;
import com.cs.bd.utils.SystemUtils;

import java.util.Locale;

public class AvoidStorage {

    /**
     * Last saved snapshot; checkCountry replaces it whenever the readings differ.
     */
    private CountryInfo mState;

    AvoidStorage(Context context) {
        mState = loadState(context);
    }

    /**
     * 封缩国家信息
     *
     */
    static class CountryInfo {
        /**
         * forced is left out of equals, copy and the saved keys, so it only marks the value
         * checkCountry returns.
         */
        private boolean forced;

        // sim卡国家
        public final String simCountry;
        // localCountry
        public final String localCountry;
        // VPN是否连接
        public final boolean vpnConnected;
        // 是否有SIM卡
        public final boolean hasSim;

        CountryInfo(String simCountry, String localCountry, boolean vpnConnected, boolean hasSim) {
            this.simCountry = simCountry;
            this.localCountry = localCountry;
            this.vpnConnected = vpnConnected;
            this.hasSim = hasSim;
        }

        /** 设置是否为强制检查 */
        CountryInfo setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        /** 是否为强制检查 */
        public boolean isForced() {
            return forced;
        }

        /**
         * Equal only when both country strings are non-null and match and both flags match. A null
         * country on this side makes snapshots unequal, e.g. the load on a fresh install where
         * simc is absent, so that first check counts as a change.
         */
        @Override
        public boolean equals(Object o) {
            CountryInfo that = (CountryInfo) o;
            if (simCountry != null && simCountry.equals(that.simCountry)) {
                if (localCountry != null && localCountry.equals(that.localCountry)) {
                    return hasSim == that.hasSim && vpnConnected == that.vpnConnected;
                }
            }
            return false;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }
        
        protected CountryInfo copy() {
            return new CountryInfo(simCountry, localCountry, vpnConnected, hasSim);
        }

        @Override
        public String toString() {
            return "mSIMCountry=" + simCountry + " mLocalCountry="
                    + localCountry + " mVpnConnected=" + vpnConnected
                    + " mHasSIM=" + hasSim;
        }
    }

    public CountryInfo checkCountry(Context context) {
        String simCountry = SystemUtils.getSimCountry(context);
        // The locale country is uppercased before comparison and storage.
        String localCountry = Locale.getDefault().getCountry().toUpperCase();
        boolean hasSim = !TextUtils.isEmpty(simCountry);
        boolean vpnConnected = NetworkUtil.isVpnConnected();
        CountryInfo info = new CountryInfo(simCountry, localCountry, vpnConnected, hasSim);
        // On a change, the new snapshot becomes mState and is saved, and the caller gets a forced
        // copy, so mState itself stays unforced. Unchanged readings return the fresh, unforced
        // info.
        if (!mState.equals(info)) {
            LogUtil.debug("Ad_SDK", "Detect:" + info.toString());
            // 只在变化时才保存
            mState = info;
            saveState(context, mState);
            // 国家变化时返回标记为强制检查的副本
            info = info.copy().setForced(true);
        }
        return info;
    }

    /**
     * 读取保存的国家状态信息
     *
     * @see CountryInfo
     */
    static CountryInfo loadState(Context context) {
        SharedPreferences sp = getPrefs(context);
        String simCountry = sp.getString("simc", null);
        String localCountry = sp.getString("localc", null);
        boolean vpnCon = sp.getBoolean("vpnCon", false);
        boolean hasSim = sp.getBoolean("hasSim", false);
        return new CountryInfo(simCountry, localCountry, vpnCon, hasSim);
    }

    /**
     * A null state writes nothing; commit writes synchronously.
     */
    static void saveState(Context context, CountryInfo state) {
        if (state == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("simc", state.simCountry).putString("localc", state.localCountry)
                .putBoolean("vpnCon", state.vpnConnected).putBoolean("hasSim", state.hasSim).commit();
    }

    /**
     * 是否为无广告状态
     *
     * @param context 上下文
     */
    static boolean isNoAd(Context context) {
        return getPrefs(context).getBoolean("noad", false);
    }

    static void setNoAd(Context context, boolean noad) {
        SharedPreferences sp = getPrefs(context);
        // The value is written only when it differs, but the broadcast below is sent on every
        // call.
        if (sp.getBoolean("noad", false) != noad) {
            sp.edit().putBoolean("noad", noad).commit();
        }
        // 发送广播
        Intent intent = new Intent("com.cs.bd.ad.noadupdate");
        intent.putExtra("isNoad", noad);
        // setPackage limits delivery of the broadcast to this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 时间戳状态信息
     *
     * @see TimeStamps
     */
    static TimeStamps loadTimeStamps(Context context) {
        SharedPreferences sp = getPrefs(context);
        // hasStamp separates a missing key from a stored 0.
        boolean hasTimeStamp = sp.contains("timeStamp");
        long timeStamp = sp.getLong("timeStamp", 0);
        long isTimeStamp = sp.getLong("isTimeStamp", 0);
        // sefCal reads as true when the key is absent.
        boolean calibrated = sp.getBoolean("sefCal", true);
        return new TimeStamps(timeStamp, isTimeStamp, calibrated, hasTimeStamp);
    }

    static long loadReqTime(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getLong("reqTime", 0);
    }

    static void saveTimeStamps(Context context, TimeStamps stamps, long reqTime) {
        SharedPreferences sp = getPrefs(context);
        long timeStamp = stamps.timeStamp;
        SharedPreferences.Editor editor = sp.edit().putLong("timeStamp", timeStamp).putLong("reqTime", reqTime);
        // 只在第一次保存时间戳
        if (sp.getLong("isTimeStamp", 0) < 1) {
            editor.putLong("isTimeStamp", timeStamp);
        }
        editor.commit();
    }

    /**
     * Writes sefCal only once, as the inverse of isEarlyServer; later calls change nothing.
     */
    static void initCalFlag(Context context) {
        SharedPreferences sp = getPrefs(context);
        if (!sp.contains("sefCal")) {
            AdConfigManager config = AdConfigManager.getInstance(context);
            boolean earlyServer = config.isEarlyServer();
            sp.edit().putBoolean("sefCal", !earlyServer).commit();
        }
    }

    static class TimeStamps {
        public final long timeStamp;
        public final long firstStamp;
        public final boolean calibrated;
        public final boolean hasStamp;

        /**
         * One-argument form: the first stamp equals the timestamp, uncalibrated and present.
         */
        public TimeStamps(long timeStamp) {
            this(timeStamp, timeStamp, false, true);
        }

        TimeStamps(long timeStamp, long firstStamp, boolean calibrated, boolean hasStamp) {
            this.timeStamp = timeStamp;
            this.firstStamp = firstStamp;
            this.calibrated = calibrated;
            this.hasStamp = hasStamp;
        }
    }


    private static final String FREQ_REQ = "freqReq";
    private static final String FREQ_SERVER_TIME = "freqServerTime";
    private static final String FREQ_FIRST_TIME = "freqFirstTime";
    
    /**
     * Ignored when the info is null or the server time is 0 or less; a request time of 0 or less
     * is replaced by the current time.
     */
    public static void saveFreqInfo(Context context, FreqTimeInfo freqTimeInfo) {
        long serverTime = null != freqTimeInfo ? freqTimeInfo.getServerTime() : 0;
        if (serverTime <= 0) {
            return;
        }
        
        long reqTime = freqTimeInfo.getReqTime();
        if (reqTime <= 0) {
            reqTime = System.currentTimeMillis();
        }
        
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        
        // 保存服务器第一次返回的时间戳
        if (0 == preferences.getLong(FREQ_FIRST_TIME, 0)) {
            editor.putLong(FREQ_FIRST_TIME, serverTime);
        }
        
        // 保存 本地请求时间、服务器时间戳
        editor.putLong(FREQ_REQ, reqTime).putLong(FREQ_SERVER_TIME, serverTime).commit();
        
    }
    
    public static FreqTimeInfo loadFreqInfo(Context context) {
        SharedPreferences preferences = getPrefs(context);
        long reqTime = preferences.getLong(FREQ_REQ, 0);
        long stamp = preferences.getLong(FREQ_SERVER_TIME, 0);
        long firstTime = preferences.getLong(FREQ_FIRST_TIME, 0);
        // Never returns null; with nothing saved, all three values are 0.
        return new FreqTimeInfo(reqTime, stamp, firstTime);
    }
    
    
    /**
     * Every helper reads and writes this same private preferences file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferencesManager.tryGetMPSP(context, "adsdk_avoider1", Context.MODE_PRIVATE);
    }



}
