/*
 * Keeps one process-wide instance built on the application context. While its battery receiver is
 * registered, every drop in battery level on battery power is turned into energy. That energy is
 * added to each package's running total in proportion to the package's foreground time today. A
 * day change, detected inside getForegroundTimes, clears the totals. getRankItems pairs the totals
 * with foreground times and builds the ranking. getCleanableApps narrows the ranking to running
 * apps that are not white-listed.
 */
package com.bradetro.battery.usage.manager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.WhiteListManager;
import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.entity.model.WhiteListApp;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.usage.UsageListBuilder;
import com.bradetro.battery.usage.UsageStats2;
import com.bradetro.battery.util.BatteryInfoUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Today's battery use per app, for the daily report and the consumption ranking. While the data
 * service runs, the energy of each percent the battery loses unplugged is shared among the apps by
 * their time in the foreground today; the sums start again each day.
 */
public class ChargingTaskManager {
    /**
     * Built from the application context, so holding it beyond any activity's lifetime keeps no
     * activity alive.
     */
    private static ChargingTaskManager instance;

    private final Context context;
    /** Energy per package today, in mJ. */
    private final Map<String, Long> energyByPackage = new HashMap<>();
    /**
     * Day of the year the totals belong to. -1 forces a reset on the first call.
     */
    private int day = -1;
    /**
     * Last level seen. -1 means no baseline yet, so the first broadcast after start or release
     * only records the level.
     */
    private int lastLevel = -1;
    private BroadcastReceiver batteryReceiver;

    private ChargingTaskManager(Context context) {
        this.context = context;
    }

    public static synchronized ChargingTaskManager getInstance() {
        if (instance == null) {
            instance = new ChargingTaskManager(BlueBatteryApplication.getAppContext());
        }
        return instance;
    }

    /** Starts following the battery; called each time the data service is started. */
    public void onServiceStart() {
        // A second start keeps the existing receiver, so the level is never counted twice.
        if (batteryReceiver != null) {
            return;
        }
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBatteryChanged(intent);
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so registration delivers the current level at once and
        // sets the baseline.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void release() {
        if (batteryReceiver != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        // Clears the baseline so drain while no receiver was registered is never counted as one
        // large drop later.
        lastLevel = -1;
    }

    private void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // Counts only real drops while unplugged. A level that rises, stays the same or is
        // reported as -1 only updates the baseline.
        if (!plugged && lastLevel > level && level >= 0) {
            // percent lost x capacity (mAh) x voltage (mV) x 3.6 / 100 = mJ
            double drained = (lastLevel - level) * BatteryInfoUtil.getDesignCapacity(context).doubleValue()
                    * intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) * 3.6 / 100;
            // The call may first clear the totals for a new day before they are added to.
            Map<String, Long> foreground = getForegroundTimes();
            long total = 0;
            for (long time : foreground.values()) {
                total += time;
            }
            for (Map.Entry<String, Long> entry : foreground.entrySet()) {
                Long energy = energyByPackage.get(entry.getKey());
                // Shares the drain by foreground time. With a 2-point drop at 3000 mAh and 3800
                // mV, drained is 820800 mJ, and an app with 30 of the 120 minutes in use gets
                // 205200.
                energyByPackage.put(entry.getKey(), (energy == null ? 0 : energy)
                        + Math.round(drained * entry.getValue() / total));
            }
        }
        // Updated on every broadcast, also while plugged, so charge gained on the charger never
        // shows up later as drain.
        lastLevel = level;
    }

    /** Milliseconds in the foreground today per package, for the apps used today. */
    private Map<String, Long> getForegroundTimes() {
        Calendar calendar = Calendar.getInstance();
        // Comparing the day of the year starts the totals afresh on the first call of each new
        // day, whichever caller makes it.
        if (calendar.get(Calendar.DAY_OF_YEAR) != day) {
            day = calendar.get(Calendar.DAY_OF_YEAR);
            energyByPackage.clear();
        }
        long now = calendar.getTimeInMillis();
        // Moves the calendar back to midnight today, so the query covers from midnight until now.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Map<String, Long> times = new HashMap<>();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = manager == null ? null
                : manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), now);
        if (stats != null) {
            for (UsageStats usage : stats) {
                Long time = times.get(usage.getPackageName());
                // The daily query can return several entries for one package, so their foreground
                // times are added together.
                times.put(usage.getPackageName(), (time == null ? 0 : time) + usage.getTotalTimeInForeground());
            }
        }
        return times;
    }

    /** The apps used today, by their share of today's battery use, largest first. */
    public List<RankItem> getRankItems() {
        PackageManager pm = context.getPackageManager();
        List<UsageStats2> stats = new ArrayList<>();
        for (Map.Entry<String, Long> entry : getForegroundTimes().entrySet()) {
            try {
                UsageStats2 usage = UsageStats2.obtain();
                Long energy = energyByPackage.get(entry.getKey());
                // Foreground time goes in as seconds: 90000 ms becomes 90.
                usage.set(pm.getApplicationInfo(entry.getKey(), 0).uid, 0,
                        energy == null ? 0 : energy, entry.getValue() / 1000);
                stats.add(usage);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since
            }
        }
        return UsageListBuilder.buildUsageList(context, stats.toArray(new UsageStats2[0]), 2);
    }

    /** The ranked apps that are running and not on the white list: those a boost would stop. */
    public List<RankItem> getCleanableApps() {
        // The white-listed names are removed from the returned list in place before matching.
        List<String> running = JunkSizeCalculator.getRunningPackageNames(context);
        for (WhiteListApp app : WhiteListManager.getInstance().getWhiteList()) {
            running.remove(app.getAppPkgName());
        }
        List<RankItem> apps = new ArrayList<>();
        for (RankItem item : getRankItems()) {
            // Keeps the ranking's order and filters it by package name only.
            if (running.contains(item.getPackageName())) {
                apps.add(item);
            }
        }
        return apps;
    }
}
