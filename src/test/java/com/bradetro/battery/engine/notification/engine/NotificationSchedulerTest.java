/*
 * Checks that scheduled checks post a tip notification in a real channel when many apps are
 * running. It also checks that the tip's follow-up broadcast opens BatterySaveActivity marked as
 * coming from a notification, and that a second check in the same run posts nothing. Each
 * broadcast is followed by a main-looper idle, so the receivers registered by scheduleAll have run
 * before the assertions read the shadow notification manager.
 */
package com.bradetro.battery.engine.notification.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sending alone only queues the broadcast; idling the main looper runs the receivers, so their
     * notifications and started activities can be read right after.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tooManyRunningAppsBringATipThatOpensBatterySave() {
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        // Ten packages, each installed and each given a running process with pids 100 to 109, give
        // the check a list of running apps to count.
        for (int i = 0; i < 10; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            running.add(new ActivityManager.RunningAppProcessInfo(info.packageName, 100 + i, null));
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(running);
        // Receivers must be in place before the broadcasts below, or those broadcasts would reach
        // nothing.
        NotificationScheduler.getInstance().scheduleAll();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        send("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY");
        // The tip is read back by the id it is posted under; if none was posted, tip is null and
        // the channel lookup below fails with an exception.
        Notification tip = shadowOf(manager).getNotification(2311);
        // In a channel, as Android 8 and later show only those.
        assertTrue(manager.getNotificationChannel(tip.getChannelId()) != null);

        send("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaveActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("key_enter_from_notify", false));

        // One a day of each kind.
        manager.cancelAll();
        // Because cancelAll removed the earlier tip, a null here means this check posted nothing,
        // not that an old tip was left over.
        send("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY");
        assertNull(shadowOf(manager).getNotification(2311));
    }
}
