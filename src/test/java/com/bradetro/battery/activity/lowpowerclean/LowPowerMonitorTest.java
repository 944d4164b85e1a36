/*
 * Tests the low-battery cleaner. The monitor singleton watches battery broadcasts, and when the
 * switch is on and the level falls to 40 it opens the clean screen. That screen stops the
 * background apps, shows how many it stopped and shows a toast. The monitor and the screen are
 * released after each test, so no registration is left over.
 */
package com.bradetro.battery.activity.lowpowerclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LowPowerMonitorTest {
    /**
     * The monitor is a singleton per context, so the same application context is used for it and
     * for the broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<LowPowerCleanActivity> controller;

    /**
     * Destroys the screen if one was built, and releases the monitor so that a later test gets a
     * fresh one.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LowPowerMonitor.getInstance(context).release();
    }

    private void battery(int level) {
        // "level" and "scale" are the string values of BatteryManager.EXTRA_LEVEL and EXTRA_SCALE.
        // Idling the looper delivers the broadcast to the monitor before returning.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fallingTo40PopsTheCleanWhichStopsTheBackgroundAppsAndTellsTheCount() throws Exception {
        // Two installed packages, each with a running process, pids 200 and 201. These are the
        // background apps to be stopped.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : new String[]{"com.example.chat", "com.example.music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 200 + processes.size(), null));
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // The monitor has to exist before the battery broadcasts below, or nothing would be
        // listening.
        LowPowerMonitor.getInstance(context);

        // Switched off by the user, a low battery opens nothing.
        LowPowerCleanSettings.getInstance().setSwitchOn(false);
        battery(50);
        battery(38);
        // Even a fall from 50 to 38 opens nothing while the switch is off.
        assertNull(nextStarted());

        LowPowerCleanSettings.getInstance().setSwitchOn(true);
        battery(60);
        // With the switch on, a fall from 60 to 40 opens the clean screen.
        battery(40);
        Intent popup = nextStarted();
        assertEquals(LowPowerCleanActivity.class.getName(), popup.getComponent().getClassName());
        // A further fall to 39 opens nothing, so the popup comes only once as the level crosses
        // down to 40.
        battery(39);
        assertNull(nextStarted());

        controller = Robolectric.buildActivity(LowPowerCleanActivity.class, popup).setup();
        ArrayList<android.view.View> result = new ArrayList<>();
        // Up to 200 rounds of 20 ms real sleep and 100 ms of looper time, waiting for the stop
        // thread to post its text.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            controller.get().getWindow().getDecorView().findViewsWithText(result, "Stopped",
                    android.view.View.FIND_VIEWS_WITH_TEXT);
        }
        // The count covers both running packages.
        assertEquals("Stopped 2 background apps", ((TextView) result.get(0)).getText().toString());
        assertEquals(context.getString(R.string.clean_bg_apps_when_low_power), ShadowToast.getTextOfLatestToast());
    }
}
