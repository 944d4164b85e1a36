/*
 * Decides whether an ad placement may load an ad, using remote configuration entries and show
 * times recorded on the device. updateConfig replaces the in-memory list and writes it to a JSON
 * file in the external cache. findConfig reloads that file whenever the list is empty, for example
 * after a restart. canShowAd finds the entry by the location id from AdSettings and runs a chain
 * of checks. recordShowTime appends timestamps to SharedPreferences, and those timestamps feed the
 * interval and frequency checks.
 */
package com.bradetro.battery.widget.newAd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.newAd.AdConfigEvent;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.ThreadUtil;
import com.cs.bd.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdConfigHelper {
    private static final String cacheFilePath = BlueBatteryApplication.getAppContext()
            .getExternalCacheDir() + "/ad_config_json";

    /**
     * Shared by updateConfig, findConfig and hasConfig; the copy-on-write list lets hasConfig
     * iterate over a snapshot without taking the class lock.
     */
    private static List<ABTestResponse.Datas.Infos853.Cfgs> configs = new CopyOnWriteArrayList<>();

    public static synchronized void updateConfig(ABTestResponse response) {
        LogUtil.log("InnerAdConfigManager", "刷新广告配置数据");

        final List<ABTestResponse.Datas.Infos853.Cfgs> cfgList = response.getDatas()
                .getInfos853()
                .getCfgs();

        // Clear and add both run under the class lock, so findConfig never sees a half-filled
        // list, but the unsynchronized hasConfig can briefly see it empty.
        configs.clear();
        configs.addAll(cfgList);

        // Listeners are notified before the file write, which runs later on a worker thread; if
        // that write fails, the error is only printed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdConfigEvent());

        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new Gson().toJson(cfgList);
                    if (!TextUtils.isEmpty(json)) {
                        FileUtils.saveStringToSDFile(json, cacheFilePath);
                        LogUtil.log("InnerAdConfigManager", "缓存广告配置数据成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断对应的广告位是否允许加载广告
     *
     * @param requestCode 广告请求码
     * @return true--允许加载，false--不允许加载
     */
    public static boolean canShowAd(int requestCode) {
        // Checks run in a fixed order and the first failure returns false: entry present, switch
        // equal to "1", hour inside a window, interval since the last show, full-screen frequency,
        // then the random roll.
        ABTestResponse.Datas.Infos853.Cfgs cfgs = findConfig(
                AdSettings.getInstance().getLocationId(requestCode));
        if (cfgs == null) {
            AdLogger.logAdEvent(requestCode, "没有该广告配置，不允许请求");
            return false;
        }

        if (!TextUtils.equals("1", cfgs.getAdSwitch())) {
            AdLogger.logAdEvent(requestCode, "广告位开关已关闭，不允许请求");
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Both windows are inclusive hours of the day; with windows 8-12 and 18-22, hour 12 passes
        // and hour 15 fails both.
        if ((curHour < cfgs.getAdTimeBegin1() || curHour > cfgs.getAdTimeEnd1()) &&
                (curHour < cfgs.getAdTimeBegin2() || curHour > cfgs.getAdTimeEnd2())) {
            if (LogUtil.isEnabled()) {
                AdLogger.logAdEvent(requestCode, "当前小时:" + curHour
                        + "不在指定开启时间:["
                        + cfgs.getAdTimeBegin1() + " - " + cfgs.getAdTimeEnd1() + "]"
                        + ", [" + cfgs.getAdTimeBegin2() + " - " + cfgs.getAdTimeEnd2() + "]");
            }
            return false;
        }

        // Null when a stored value fails to parse, and a null array skips both the interval check
        // and the frequency check below.
        long[] showTimes = getShowTimes(requestCode);

        /*
        判断间隔时间是否已满足
         */
        if (showTimes != null && showTimes.length > 0) {
            long last = showTimes[showTimes.length - 1];
            // The interval is in minutes: an interval of 30 needs 1,800,000 ms since the newest
            // recorded show.
            if (System.currentTimeMillis() - last < cfgs.getAdInterval() * 60000L) {
                AdLogger.logAdEvent(requestCode, "上次展示时间为:" + last + ", 小于指定间隔:" + cfgs.getAdInterval());
                return false;
            }
        }

        if (AdLogger.isFullScreenId(requestCode) && isOverFrequencyLimit(showTimes)) {
            AdLogger.logAdEvent(requestCode, "当前广告位为全屏广告，8小时内展示超过5次");
            return false;
        }

        int rate = cfgs.getAdRate();
        if (rate <= 0) {
            AdLogger.logAdEvent(requestCode, "概率为0, 不允许加载");
            return false;
        }

        /*
        判断概率是否满足
         */
        int limit = Math.min(100, rate);
        int random = (int) (Math.random() * 100);
        if (random > limit) {
            AdLogger.logAdEvent(requestCode, "掷骰子:" + random + ", 大于" + limit);
            return false;
        }

        AdLogger.logAdEvent(requestCode, "所有条件均已通过，允许加载");

        return true;
    }

    /**
     * showTimes is sorted ascending, so the element five from the end is the fifth most recent
     * show; if it lies within 8 hours, five shows already happened in that span. With six times,
     * index 1 is the one compared.
     */
    private static boolean isOverFrequencyLimit(long[] showTimes) {
        if (showTimes != null && showTimes.length > 4) {
            long limitTime = showTimes[showTimes.length - 5];
            if (System.currentTimeMillis() - limitTime < (8 * 60 * 60 * 1000)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 从配置列表中按广告位ID查找对应的配置项
     * @param locationId adId
     * @return entity
     */
    @Nullable
    public static synchronized ABTestResponse.Datas.Infos853.Cfgs findConfig(int locationId) {
        // Fills the list from the cache file only when it is empty; a failed read or parse is
        // printed and leaves the list empty, so the next call tries the file again.
        if (configs.isEmpty()) {
            try {
                String json = FileUtils.readFileToString(cacheFilePath);
                Type t =
                    new TypeToken<List<ABTestResponse.Datas.Infos853.Cfgs>>() {}.getType();
                final List<ABTestResponse.Datas.Infos853.Cfgs> cfgList = new Gson().fromJson(json, t);
                configs.addAll(cfgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (ABTestResponse.Datas.Infos853.Cfgs cfgs : configs) {
            // Entries store the location id as a string, so the int is compared through its
            // decimal form.
            if (String.valueOf(locationId).equals(cfgs.getAdLocationId())) {
                return cfgs;
            }
        }

        return null;
    }

    /**
     * 判断对应广告位有无广告配置
     * @param requestCode int
     * @return boolean
     */
    public static boolean hasConfig(int requestCode) {
        // Reads only the in-memory list, without the cache-file fallback that findConfig uses, and
        // compares the given code directly.
        for (ABTestResponse.Datas.Infos853.Cfgs cfgs : configs) {
            if (String.valueOf(requestCode).equals(cfgs.getAdLocationId())) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("ApplySharedPref")
    public static void recordShowTime(int locationId) {
        // Keyed by location id, so request codes that share a location id share one history; two
        // timestamps equal to the millisecond collapse into one set entry.
        String key = "key_ad_last_show_time_" + AdSettings.getInstance().getLocationId(locationId);
        Set<String> timeSet = getShowTimeSet(key);
        timeSet.add(String.valueOf(System.currentTimeMillis()));
        getPrefs().edit().putStringSet(key, timeSet).commit();
    }

    private static long[] getShowTimes(int locationId) {
        String key = "key_ad_last_show_time_" + AdSettings.getInstance().getLocationId(locationId);
        Set<String> showTimesSet = getShowTimeSet(key);

        long[] longs = new long[showTimesSet.size()];
        int idx = 0;
        for (String str : showTimesSet) {
            try {
                longs[idx++] = Long.parseLong(str);
            } catch (Exception e) {
                return null;
            }
        }

        // Set iteration order is undefined, so this sort is what makes the last element the newest
        // time.
        Arrays.sort(longs);
        return longs;
    }

    private static Set<String> getShowTimeSet(String key) {
        // Copies the stored set, because the set returned by SharedPreferences must not be
        // modified in place.
        return new HashSet<>(getPrefs().getStringSet(key, new HashSet<String>()));
    }

    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = BlueBatteryApplication.getAppContext().getSharedPreferences(
                "ab_config_control", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
