/*
 * Runs the boost procedure screen against a fake list of running processes and checks which apps
 * it stops, the finish broadcast, the result view and where back leads. Each process comes from
 * runningApp, which first installs a package of that name so the package manager knows it. The
 * boost runs on the work thread, so the test queues a latch behind it and then idles the main
 * looper.
 */
package com.bradetro.battery.activity.main.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.util.ThreadUtil;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BoostProcedureActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Next process id; runningApp increments it, so the four processes get pids 100 to 103 in list
     * order.
     */
    private int pid = 100;

    /**
     * Installs a package and returns a running process whose process name is that package name.
     */
    private ActivityManager.RunningAppProcessInfo runningApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        return new ActivityManager.RunningAppProcessInfo(packageName, pid++, null);
    }

    @Test
    public void stopsTheAppsOffTheWhiteListShowsTheResultAndGoesBack() throws InterruptedException {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // com.android.phone is on the white list the app starts with.
        List<ActivityManager.RunningAppProcessInfo> processes = Arrays.asList(
                runningApp("com.example.chat"), runningApp("com.android.phone"),
                runningApp("com.example.music"), runningApp("com.android.phone:ui"));
        shadowOf(manager).setProcesses(processes);

        Activity activity = Robolectric.buildActivity(BoostProcedureActivity.class).setup().get();
        // Queued behind the boost task the activity started, so await returns only once the boost
        // has run.
        CountDownLatch boosted = new CountDownLatch(1);
        ThreadUtil.runOnWorkThread(boosted::countDown);
        boosted.await();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow keeps the last package passed to killBackgroundProcesses; music is the last
        // app off the white list in the list's order.
        assertEquals("com.example.music", shadowOf(manager).getBackgroundPackage());
        // findFirst().get() throws NoSuchElementException if no finish broadcast was sent.
        Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.bradetro.battery.ACTION_KILL_PROCESS_FINISH".equals(i.getAction()))
                .findFirst().get();
        // Chat and music are stopped; com.android.phone and its :ui process both count as the
        // white-listed app, so the count is 2 of 4.
        assertEquals(2, finished.getIntExtra("kill_app_size", 0));

        // Eight seconds of the paused clock let the delayed steps of the result display run, after
        // which tv_result's alpha must be exactly 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1f, activity.findViewById(R.id.tv_result).getAlpha(), 0f);

        // On a normal start back finishes with RESULT_OK, which is what BoostFragmentTest feeds
        // back to reload the figures.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Started with key_enter_from_notify set, back must start MainActivity.
        Activity fromNotification = Robolectric.buildActivity(BoostProcedureActivity.class,
                new Intent().putExtra("key_enter_from_notify", true)).setup().get();
        fromNotification.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
    }
}
