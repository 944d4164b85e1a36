/*
 * Checks the application's startup twice. First it checks the run Robolectric does in the main
 * process before the test begins. That run installs CrashReporter as the default handler, exposes
 * the application context, fills the white list, counts one entry and stores the install time.
 * Then the test makes the process look like ":remote" and runs onCreate again. It expects the
 * entry count to stay at 1 and crash capture to come back.
 */
package com.bradetro.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.bradetro.battery.engine.crashreport.CrashReporter;
import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.engine.prefs.WhiteListManager;
import com.bradetro.battery.engine.user.UserInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BlueBatteryApplicationTest {

    @Test
    public void theMainProcessStartsEveryPartAndAnotherOnlyStatisticsAndCrashCapture() {
        // Robolectric has already called the application's onCreate before this method runs, so
        // these assertions see the main-process startup.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertEquals(RuntimeEnvironment.getApplication(), BlueBatteryApplication.getAppContext());
        // The white list lives in Sugar's database, which SdkInitializer opens.
        assertFalse(WhiteListManager.getInstance().getWhiteList().isEmpty());
        assertEquals(1, ServerControlConfig.getInstance().getEnterCount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sp_tool_user", Context.MODE_PRIVATE)
                .contains("key_user_install_time"));

        // Gives our own pid the ":remote" name in the shadow ActivityManager, so any lookup of the
        // current process name during the second onCreate finds the non-main process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = "com.tool.powercleanx:remote";
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // Clears the handler, so the later instanceof check can only pass if the second onCreate
        // installs CrashReporter again.
        Thread.setDefaultUncaughtExceptionHandler(null);

        RuntimeEnvironment.getApplication().onCreate();

        // Still 1 and not 2: the startup in the other process does not count an entry.
        assertEquals(1, ServerControlConfig.getInstance().getEnterCount());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
    }
}
