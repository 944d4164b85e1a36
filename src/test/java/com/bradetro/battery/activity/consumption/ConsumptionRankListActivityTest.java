/*
 * Tests the ranking of apps by foreground time. Fake installed packages and daily usage stats are
 * set up, the ranking screen is opened, and the rows are counted: system apps are hidden by
 * default, and the switch adds them or removes them again. The screen starts DataService when it
 * opens, and it reloads after a minute to pick up newly used apps. The two static helpers are
 * shared with AppDetailDialogTest.
 */
package com.bradetro.battery.activity.consumption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.engine.service.DataService;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionRankListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** An app with that many minutes in the foreground today. */
    static void use(String packageName, int uid, boolean system, long minutes) {
        // Installs a package whose flags mark it as a system app or not, then adds daily usage
        // stats. For example, 10 minutes gives a first timestamp 600000 ms before now and 600000
        // ms in the foreground.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - minutes * 60000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(minutes * 60000).build());
    }

    /**
     * A ListView makes its child rows only when it is laid out, so it is measured and placed at
     * 480 × 800. Without this, getChildAt returns null.
     */
    static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.appListView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsTheAppsWithTheSystemSwitchAndReloadsEachMinute() {
        use("com.example.chat", 10001, false, 10);
        use("com.android.phone", 1001, true, 90);
        ConsumptionRankListActivity activity = screens.open(ConsumptionRankListActivity.class, null);
        // Opening the screen starts DataService, and this reads it from the application's queue of
        // started services.
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ListView list = list(activity);
        // Only the user app is counted, because the system app is hidden by default.
        assertEquals(1, list.getAdapter().getCount());
        // Even a share of 0 shows a bar of 2.
        assertEquals(2, ((ProgressBar) list.getChildAt(0).findViewById(R.id.consumption_middle_Progress)).getProgress());

        // The first click shows the system apps and the second hides them again.
        activity.findViewById(R.id.consumption_hide_sysapp).performClick();
        assertEquals(2, list(activity).getAdapter().getCount());
        activity.findViewById(R.id.consumption_hide_sysapp).performClick();
        assertEquals(1, list(activity).getAdapter().getCount());

        // A new app used after the screen opened shows up only once 60 seconds of main-looper time
        // pass, which is when the list reloads.
        use("com.example.game", 10002, false, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, list(activity).getAdapter().getCount());
    }
}
