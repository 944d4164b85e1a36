/*
 * Singleton with ad gating helpers backed by ServerControlConfig and the "sp_tool_ad" preferences.
 * isAdAllowed requires both a percentage rollout check (isRateAllowed) and an on/off switch.
 * recordInterstitialShown keeps a show count and the last show time. A flag for spreading ad show
 * times is toggled and read by three small preference methods. AD_TYPE_NAMES is a table of
 * numbered ad type labels.
 */
package com.bradetro.battery.engine.ad;

import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.SystemUtils2;

/**
 * 广告
 *
 */
public class AdManager {
    private AdManager() {
    }


    /**
     * holder
     */
    private static final class AdConfigHolder {
        /**
         * Built once, on the first getInstance call, under the JVM's class initialization rules,
         * so no explicit locking is needed here.
         */
        private static final AdManager INSTANCE = new AdManager();
    }


    public static AdManager getInstance() {
        return AdConfigHolder.INSTANCE;
    }

    /**
     * 低电量清理是否允许展示广告
     */
    public boolean isAdAllowed() {
        // Both checks pass default 0, so without server values the rate check fails for any
        // freshly drawn bucket and the switch reads off.
        boolean isRateAllowed = isRateAllowed("key_ad_rate_10", 0);

        // 再看开关 1-开
        boolean isSwitchOn = isSwitchOn("key_ad_switch_10", 0);
        if (isRateAllowed && isSwitchOn) {//类型控制，用户允许展示广告
            LogUtil.info("PowerCleanerX", "低电量清理广告控制，用户类型A");
            return true;
        }
        LogUtil.info("PowerCleanerX", "低电量清理广告控制，用户类型B");
        return false;
    }

    /**
     * 记录一次优化插屏广告展现
     */
    public void recordInterstitialShown() {
        ServerControlConfig configManager = ServerControlConfig.getInstance();
        // Increments the stored count, e.g. 3 becomes 4, then stamps the current time as the last
        // show.
        int before = configManager.readIntFlag(
                "key_optimize_interstitial_ad_showed_count", 0);
        configManager.writeInt(
                "key_optimize_interstitial_ad_showed_count",
                before + 1);
        // 同时记下本次弹窗广告显示的时间
        configManager.writeLong(
                "key_optimize_interstitial_ad_last_showed_time",
                SystemUtils2.getCurrentTime());
    }

    /**
     * 判断开关是否被开启
     *
     * @param defaultValue 默认值 1-开，0-关
     */
    private boolean isSwitchOn(String key, int defaultValue) {
        ServerControlConfig configManager = ServerControlConfig.getInstance();
        // Only the exact value 1 counts as on; 0, 2 or any other value is off.
        return configManager.getInt(key, defaultValue) == 1;
    }


    /**
     * Each label's number matches its array index, from 0 through 11.
     */
    public static final String[] AD_TYPE_NAMES = {
            " 0.Default ",
            " 1.FB Native ",
            " 2.FB Interstitial ",
            " 3.MoPub Native ",
            " 4.MoPub Banner ",
            " 5.MoPub Banner 300*250 ",
            " 6.MoPub Interstitial ",
            " 7.AdMob Native ",
            " 8.AdMob Banner ",
            " 9.AdMob Banner 300*250 ",
            " 10.AdMob Interstitial ",
            " 11.Offline Applovin ",
    };

    /**
     * 判定是否在允许的使用率范围内
     *
     * @param defaultValue 默认值 use rate
     */
    private boolean isRateAllowed(String key, int defaultValue) {
        // 子键(已经拼接好)
        String lastRateKey = key + "_last";
        String userTypeKey = key + "_user_type";
        // 如果开关跟上次存的开关不一致了，需要重新分配用户标识
        int readRate = ServerControlConfig.getInstance().readIntAlt(key, defaultValue);
        // This is the rate stored when the bucket was last drawn; a differing current rate means
        // the rollout was changed.
        int readLastRate = ServerControlConfig.getInstance().readIntAlt(lastRateKey, defaultValue);
        boolean isRateChanged = (readRate != readLastRate);

        // 获取用户标识
        int readUserType = ServerControlConfig.getInstance().readIntAlt2(userTypeKey, -1);
        // A missing bucket (-1) or a changed rate triggers a new draw, so a user's bucket stays
        // stable only while the rate is unchanged.
        if (readUserType == -1 || isRateChanged) { //如果用户标识读不到，或者开关改变了，重新分配
            //标识和使用率
            int temp = (int) (readUserType = (int) (Math.random() * 100));
            ServerControlConfig.getInstance().writeIntAlt2(userTypeKey, temp);
            // Storing the current rate means the next call sees no change and keeps this bucket.
            ServerControlConfig.getInstance().writeIntAlt(lastRateKey, readRate);
        }
        // With rate 30, buckets 0-29 pass and 30-99 fail, so about 30% of users; a rate of 0 lets
        // no drawn bucket pass, and 100 lets every one pass.
        return readUserType < readRate;
    }

    /**
     * 开启广告展示时间错开功能
     */
    public void enableAvoidSameTime() {
        // Uses the same "sp_tool_ad" file that AdLoader2 uses for cache timestamps; commit2
        // persists the change.
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
        prefsHelper.putBoolean("key_avoid_by_the_same_time", true);
        prefsHelper.commit2();
    }

    /**
     * 关闭广告展示时间错开功能
     */
    public void disableAvoidSameTime() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
        prefsHelper.putBoolean("key_avoid_by_the_same_time", false);
        prefsHelper.commit2();
    }

    /**
     * 广告展示时间错开功能是否开启
     */
    public boolean isAvoidSameTime() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_ad");
        // Reads false when the flag has never been written.
        return prefsHelper.getBoolean("key_avoid_by_the_same_time", false);
    }
}
