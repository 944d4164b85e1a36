package com.bradetro.battery.engine.ad.appopenexitad;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.widget.newAd.AdRequestCode;

/**
 * Watches which app is in front (from the usage events, so it needs usage access). When another
 * app comes to the front, the exit ad is loaded; when the user leaves it for the home screen and
 * the ad is there, QuitOtherAppAdActivity shows it.
 */
public class TopAppScheduleService extends Service {

    private static final long CHECK_INTERVAL = 2000L;

    private final Handler handler = new Handler();
    private String topPackage;
    private long lastCheck;

    public static void start(Context context) {
        context.startService(new Intent(context, TopAppScheduleService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TopAppScheduleService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastCheck = System.currentTimeMillis();
        handler.postDelayed(checkTask, CHECK_INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            String newTop = readTopPackage();
            if (newTop != null && !newTop.equals(topPackage)) {
                onTopAppChanged(topPackage, newTop);
                topPackage = newTop;
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private void onTopAppChanged(String oldTop, String newTop) {
        String home = getHomePackage();
        if (isOtherApp(newTop, home)) {
            AdManager2.getInstance().loadAdForApp(AdRequestCode.EXIT_FULL);
        } else if (isOtherApp(oldTop, home) && newTop.equals(home)
                && AdManager2.getInstance().isAdAvailable(AdRequestCode.EXIT_FULL)) {
            startActivity(new Intent(this, QuitOtherAppAdActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private boolean isOtherApp(String packageName, String home) {
        return packageName != null && !packageName.equals(getPackageName()) && !packageName.equals(home);
    }

    /**
     * The last app moved to the front since the previous check, or null when none was.
     */
    private String readTopPackage() {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        String top = null;
        if (manager != null) {
            UsageEvents events = manager.queryEvents(lastCheck, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.getNextEvent(event)) {
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
        }
        lastCheck = now;
        return top;
    }

    private String getHomePackage() {
        ResolveInfo home = getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        return home != null && home.activityInfo != null ? home.activityInfo.packageName : null;
    }
}
