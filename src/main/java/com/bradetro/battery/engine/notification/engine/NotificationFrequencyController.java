/*
 * Decides whether each of three notification kinds may be shown now, by combining a server-config
 * on/off switch, a live device condition (running app count, CPU temperature or used memory
 * percent), a minimum gap in hours since the last display, and a per-day display cap. Tags map to
 * type ids 1 to 3, and every preference key and default is derived from that id. Per-type display
 * count and last-display time are kept in the "notification_control_conf" preferences.
 * recordDisplay bumps the count and stamps the time, shouldShow zeroes the count once the last
 * display falls before today's start, and both shouldShow and isUnderDisplayLimit read these
 * values.
 */
package com.bradetro.battery.engine.notification.engine;

import android.content.Context;

import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.util.CpuTemperatureReader;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.MemoryUtil;

import java.util.Calendar;

/**
 * 通知最大显示次数控制类
 */
public class NotificationFrequencyController {
    private static NotificationFrequencyController instance;

    /**
     * Lazily creates the single instance; only the context given on the first call is kept, and
     * contexts passed later are ignored.
     */
    public static NotificationFrequencyController getInstance(Context context) {
        if (instance == null)
            instance = new NotificationFrequencyController(context);
        return instance;
    }


    /**
     * Used only by isLimitReached to query running apps and memory usage.
     */
    private Context context;

    private NotificationFrequencyController(Context context) {
        this.context = context;
    }


    /**
     * 是否满足显示条件
     */
    public boolean shouldShow(String tag) {
        // Full check used for periodic alarms: the type's device condition, switch, hour gap and
        // daily count must all pass. An unknown tag gives type -1, whose default max count is -1,
        // so showCount < maxShowCount fails and the result is false.
        boolean shouldShow = false;
        int type = getTypeId(tag);
        boolean isShown = isLimitReached(type);
        // 显示通知栏之前，显示次数清0，根据当前时间决定是否清0
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences(
                "notification_control_conf");
        ServerControlConfig serverControlConfig = ServerControlConfig
                .getInstance();
        // Defaults to 1, so a type counts as enabled unless the server config sets another value.
        int switchItem = serverControlConfig.getInt(
                "key_notification_switch_" + type, 1);
        long split = ServerControlConfig.getInstance().readIntCached(
                "key_notification_split_" + type,
                getSplitHours(type));
        long lastShowTime = prefsHelper.getLong(
                "key_noti_last_time" + type, 0);
        // split is a long, so the product is computed in long arithmetic; with the type 3 default
        // of 4 hours, a display 3 hours ago gives 10,800,000 < 14,400,000 and fails the gap test.
        boolean isMoreThanSplitTime = System.currentTimeMillis()
                - lastShowTime >= split * 60 * 60 * 1000;
        int maxShowCount = ServerControlConfig.getInstance()
                .readIntLegacy("key_noti_max_count_prefix_" + type,
                        getMaxCount(type));
        // Must run after lastShowTime is read and before showCount is read, so a count left over
        // from an earlier day is zeroed before it is compared against the cap.
        resetCountIfExpired(prefsHelper, "key_noti_count_"
                + type, lastShowTime);
        int showCount = prefsHelper.getInt(
                "key_noti_count_" + type, 0);
        String uiName = getTypeName(type);
        LogUtil.info("go_cfg", uiName + "是否满足间隔时间:"
                + (isMoreThanSplitTime ? "是" : "否"));
        LogUtil.info("go_cfg", uiName + "显示次数: " + showCount + " 最大显示次数: "
                + maxShowCount);
        LogUtil.info("go_cfg", uiName + "开关打开:" + ((switchItem == 1) ? "是" : "否")
                + " 显示次数 <= 最大显示次数: " + ((showCount < maxShowCount) ? "是" : "否"));
        // 是否开启了开关|是否满足每日打扰次数上限|是否满足显示间隔

        if (switchItem == 1 && isShown && isMoreThanSplitTime && (showCount < maxShowCount)) {
            // Example for type 1 with defaults: 12 running apps against a limit of 10, switch 1,
            // last shown 9 hours ago against 8, and count 0 against max 1 gives true.
            shouldShow = true;
        }
        return shouldShow;
    }


    //是否可以打扰用户
    public boolean isUnderDisplayLimit(String tag) {
        // Lighter check used by the daily pass: only the switch and the stored count against the
        // cap, with no hour gap, no device condition and no day reset. The max count default here
        // is a literal 1 rather than getMaxCount, so an unknown tag with absent stored values
        // returns true.
        int type = getTypeId(tag);
        boolean isCanDisplay = true;
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences(
                "notification_control_conf");
        int switchItem = ServerControlConfig.getInstance().getInt(
                "key_notification_switch_" + type, 1);
        int maxShowCount = ServerControlConfig.getInstance()
                .readIntLegacy("key_noti_max_count_prefix_" + type, 1);
        int showCount = prefsHelper.getInt(
                "key_noti_count_" + type, 0);
        String uiName = getTypeName(type);
        LogUtil.info("go_cfg", uiName + "显示次数: " + showCount + " 最大显示次数: "
                + maxShowCount);
        if (switchItem != 1)
            isCanDisplay = false;
        if (showCount >= maxShowCount)
            isCanDisplay = false;
        return isCanDisplay;
    }


    /**
     * 是否展示过
     *
     * @return true or false
     */
    public boolean hasBeenShown(String tag) {
        // Reads the raw stored count, which is zeroed only inside shouldShow, so a display from an
        // earlier day can still count as shown.
        int type = getTypeId(tag);
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("notification_control_conf");
        int showCount = prefsHelper.getInt("key_noti_count_" + type, 0);
        return showCount > 0;
    }


    /**
     * 获取各个app下一次通知间隔
     */
    public long getSplitIntervalMillis(String tag) {
        // The 60L makes the product long, so large hour values do not wrap as int; for type 1 the
        // default of 8 hours gives 28,800,000 ms.
        int type = getTypeId(tag);
        long spi = ServerControlConfig.getInstance().readIntCached(
                "key_notification_split_" + type,
                getSplitHours(type)) * 60L * 60 * 1000;
        return spi;
    }

    /**
     * 记录显示
     */
    public void recordDisplay(String tag) {
        // Reads the count, increments it and stamps the current time, then commit2 persists both;
        // shouldShow and isUnderDisplayLimit see the new values afterwards.
        int type = getTypeId(tag);
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences(
                "notification_control_conf");
        int showCount = prefsHelper.getInt(
                "key_noti_count_"
                        + type, 0);
        showCount++;
        prefsHelper.putInt("key_noti_count_"
                + type, showCount);
        prefsHelper.putLong(
                "key_noti_last_time"
                        + type,
                System.currentTimeMillis());
        prefsHelper.commit2();
        LogUtil.info("go_cfg", getTypeName(type)+"出现次数改为:"+prefsHelper.getInt(
                "key_noti_count_"
                        + type, 0));
    }


    /**
     * Returns the stored count as is, without the new-day reset that shouldShow applies.
     */
    public int getDisplayCount(String tag) {
        int type = getTypeId(tag);
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences(
                "notification_control_conf");
        int showCount = prefsHelper.getInt(
                "key_noti_count_"
                        + type, 0);
        return showCount;
    }


    /**
     * A lastShowTime of 0 (never shown) is also before today's start, so a zero is written in that
     * case too.
     */
    private void resetCountIfExpired(PrefsHelper prefsHelper,
                                     String lastCountKey, long lastShowTime) {
        if (lastShowTime < getTodayStartMillis()) {
            prefsHelper.putInt(lastCountKey, 0);
            prefsHelper.commit2();
        }
    }

    /**
     * Unknown tags return -1, which the default helpers below map to -1 hours and a -1 cap. A null
     * tag throws NullPointerException, as a switch on a null String does.
     */
    public int getTypeId(String tag) {
        int type = -1;
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION":
                type = 1;
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                type = 2;
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                type = 3;
                break;
        }
        return type;
    }


    /**
     * Returns true when the type's device condition is at or over its limit: type 1 when running
     * apps >= limit (default 10), type 2 when CPU temperature >= limit (default 0), type 3 when
     * used memory percent >= limit (default 80). Any other type returns false.
     */
    private boolean isLimitReached(int type) {
        boolean isReached = false;
        if (type == 1) {
            JunkSizeCalculator calculator = new JunkSizeCalculator();
            int junkSize = calculator.getRunningApps(context).size();
            int totalAppCountLimit = ServerControlConfig.getInstance().readInt(
                    "key_notification_limit_" + type, 10);
            LogUtil.info("go_cfg", "耗电通知栏 运行APP数字: " + junkSize
                    + " APP数字限制数: " + totalAppCountLimit);
            isReached = junkSize < totalAppCountLimit ? false : true;
        } else if (type == 2) {
            int limitedDegree = ServerControlConfig.getInstance().readInt(
                    "key_notification_limit_2", 0);
            int currentDegree = CpuTemperatureReader.readCpuTemperature();
            LogUtil.info("go_cfg", " 当前CPU温度: " + currentDegree
                    + " 限制CPU温度: " + limitedDegree);
            isReached = currentDegree < limitedDegree ? false : true;
        } else if (type == 3) {
            int limitedSize = ServerControlConfig.getInstance().readInt(
                    "key_notification_limit_3", 80);
            int currentMemeryGarbageSize = MemoryUtil
                    .getUsedMemoryPercent(context);
            LogUtil.info("go_cfg", "清理通知栏 内存容量限定大小为: "
                    + limitedSize + " 目前内存垃圾大小为: "
                    + currentMemeryGarbageSize);
            LogUtil.info("go_cfg",
                    "清理通知栏 目前内存垃圾大小大于限定大小: "
                            + ((currentMemeryGarbageSize >= limitedSize) ? "是"
                            : "否"));
            //清理通知栏
            isReached = currentMemeryGarbageSize < limitedSize ? false : true;
        }
        return isReached;
    }

    /**
     * Start of the current day in the device's default time zone, with hour, minute and second
     * zeroed.
     */
    public long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Labels used only in log lines; an unknown type gives an empty string.
     */
    private String getTypeName(int type) {
        String uiName = "";
        if (type == 1) {
            uiName = "耗电通知栏";
        } else if (type == 2) {
            uiName = "CPU通知栏";
        } else if (type == 3) {
            uiName = "清理通知栏";
        }
        return uiName;
    }

    /**
     * Default minimum hours between displays, used when the server config has no value: 8 for type
     * 1, 6 for type 2, 4 for type 3.
     */
    private int getSplitHours(int type) {
        int hours = -1;
        if (type == 1) {
            hours = 8;
        } else if (type == 2) {
            hours = 6;
        } else if (type == 3) {
            hours = 4;
        }
        return hours;
    }

    /**
     * Default daily cap of one display for each known type; the -1 for unknown types makes
     * shouldShow's count test always fail.
     */
    private int getMaxCount(int type) {
        int count = -1;
        if (type == 1) {
            count = 1;
        } else if (type == 2) {
            count = 1;
        } else if (type == 3) {
            count = 1;
        }
        return count;
    }
}
