/*
 * Drives the main screen's boost page with fake memory, process and storage figures, then checks
 * the numbers it shows, the dial, the two boost links and the reload after a boost. The memory
 * info, process list and storage stats are set on Robolectric shadows before the activity is
 * built, because the page reads them when it loads. showFigures waits for that read on the work
 * thread, then lets the main looper run the updates posted back. A RESULT_OK from the boost
 * procedure makes the page read the figures again, so showFigures is called a second time.
 */
package com.bradetro.battery.activity.main.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bradetro.battery.activity.boost.GameBoostActivity;
import com.bradetro.battery.activity.boost.NetworkBoostActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.util.ThreadUtil;
import com.bradetro.battery.widget.ScannerDialIndicator;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BoostFragmentTest {
    /**
     * The application context under Robolectric; the system services fetched from it are the ones
     * whose shadows receive the fake data below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses the whole text of the view as an int, so it only fits views that hold a bare number;
     * a unit sign or blank text throws NumberFormatException.
     */
    private static int figure(Activity activity, int id) {
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
    }

    /** The figures are read on the app's work thread, which takes its tasks in order. */
    private static void showFigures() throws InterruptedException {
        // The latch's countdown is queued behind whatever the page has already put on the work
        // thread, so await returns only after those reads are done.
        CountDownLatch loaded = new CountDownLatch(1);
        ThreadUtil.runOnWorkThread(loaded::countDown);
        loaded.await();
        // Three seconds of the paused clock run the callbacks the reads posted to the main thread,
        // including delayed ones due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void showsTheFiguresOpensTheBoostsAndReloadsAfterABoost() throws Exception {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Used memory is (4000 - 1000) / 4000 = 75%, the RAM figure asserted below.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf(manager).setMemoryInfo(memory);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Five processes with pids 100 to 104 give the process count of 5.
        for (int i = 0; i < 5; i++) {
            processes.add(new ActivityManager.RunningAppProcessInfo("process" + i, 100 + i, null));
        }
        shadowOf(manager).setProcesses(processes);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks in all, 40 free and 40 available: 60 of 100 are used, the 60% storage figure.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 40);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        showFigures();

        assertEquals(75, figure(activity, R.id.tv_ram_usage));
        // The dial keeps its value in a private field named progress; renaming it makes this
        // lookup throw NoSuchFieldException.
        Field dial = ScannerDialIndicator.class.getDeclaredField("progress");
        dial.setAccessible(true);
        // The percentage is mapped onto a 0 to 270 range with integer math: 75 * 270 = 20250, /
        // 100 = 202.
        assertEquals(75 * 270 / 100, dial.get(activity.findViewById(R.id.sdi_indicator)));
        assertEquals(5, figure(activity, R.id.tv_process));
        assertEquals(60, figure(activity, R.id.tv_storage_usage));
        // At 75% RAM use the boost label must show the red colour.
        assertEquals(context.getResources().getColor(R.color.boostTextRed),
                ((TextView) activity.findViewById(R.id.tv_boost)).getCurrentTextColor());

        activity.findViewById(R.id.cl_network_boost).performClick();
        assertEquals(NetworkBoostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.cl_game_boost).performClick();
        assertEquals(GameBoostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_boost).performClick();
        // The boost screen is started for a result, so it is read from the started-for-result
        // queue, not from getNextStartedActivity.
        ShadowActivity.IntentForResult boost = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BoostProcedureActivity.class.getName(), boost.intent.getComponent().getClassName());
        // Delivers RESULT_OK to the page as if BoostProcedureActivity had finished normally, which
        // is what makes it read the figures again.
        shadowOf(activity).receiveResult(boost.intent, Activity.RESULT_OK, null);
        showFigures();
        int ram = figure(activity, R.id.tv_ram_usage);
        // The reread RAM figure must fall to 73 or 74; the message carries the actual value so a
        // failure shows it.
        assertTrue("RAM after the boost: " + ram, ram == 73 || ram == 74);
    }
}
