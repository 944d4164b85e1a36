/*
 * Drives the optimize screen opened from the main menu: a game is added to the scan result, then
 * the test checks the list, the checkbox and header taps, stopping the game, and the result shown
 * on a quick second visit. RunningGame hears the scan-end event on EventBus before the screen does
 * and adds the game to the list of JunkManager's private advancedScanner by reflection. The scan
 * runs off the main thread, so the test sleeps real time and then steps the main looper in 16 ms
 * frames.
 */
package com.bradetro.battery.activity.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.engine.junk.JunkManager;
import com.bradetro.battery.engine.junk.JunkScanner;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.process.info.Slot;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Optimize from the menu: the power-consuming apps are listed, the chosen ones stopped, the gain shown. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest {

    /**
     * The game's package, also the one expected to be stopped.
     */
    private static final String GAME = "com.example.game";

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Steps the paused clock in 16 ms frames so delayed posts and animations run in order; a
     * length not divisible by 16 rounds up: 100 runs 7 frames, 112 ms.
     */
    private static void runFor(long millis) {
        for (long ms = 0; ms < millis; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The phone's running game. This machine has no Android app process for the scanner to read,
     * so the game is put in the scanner's list as its scan ends, before the screen hears of it.
     */
    public static class RunningGame {
        /**
         * Priority 1 makes EventBus deliver to this subscriber ahead of default-priority
         * subscribers of the same thread mode, so the list holds the game before the screen reads
         * it.
         */
        @Subscribe(priority = 1)
        public void onScanEnd(Slot slot) throws Exception {
            // Only the slot with index 0 adds the game, so it is added once however many slots
            // end.
            if (slot.getIndex() != 0) {
                return;
            }
            Field field = JunkManager.class.getDeclaredField("advancedScanner");
            field.setAccessible(true);
            JunkInfo game = new JunkInfo();
            game.setJunkId(3);
            game.setPkgName(GAME);
            game.setName("Game");
            // 50L << 20 is 52,428,800 bytes.
            game.setSize(50L << 20);
            // Selection state 2 is what the screen treats as chosen: with only this app listed,
            // the optimize button is enabled.
            game.setSelected(2);
            ((JunkScanner) field.get(JunkManager.getInstance())).getJunkList().add(game);
        }
    }

    @Test
    public void listsTheRunningAppsStopsTheChosenOnesAndShowsTheGain() throws Exception {
        RunningGame game = new RunningGame();
        // Registered before the main screen is set up so the scan end is caught, and unregistered
        // once the scan's results are shown.
        EventBus.getDefault().register(game);
        MainActivity main = screens.setup(MainActivity.class, new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_optimize));
        OptimizeActivity optimize = screens.setup(OptimizeActivity.class, shadowOf(main).getNextStartedActivity()).get();
        // The real-time sleep lets the background scan finish; runFor then runs the work it posted
        // to the main thread.
        Thread.sleep(1000);
        runFor(100);
        EventBus.getDefault().unregister(game);

        // The header and the game under it, chosen.
        RecyclerView list = optimize.findViewById(R.id.rv_tree_list);
        // Two items: the header and the game under it.
        assertEquals(2, list.getAdapter().getItemCount());
        View button = optimize.findViewById(R.id.iv_optimize_btn);
        assertTrue(button.isEnabled());
        // Exact measure specs give the list a size so it creates its rows; without layout
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View checkbox = list.getChildAt(1).findViewById(R.id.icb_select_status);
        // The checkbox reacts to a raw ACTION_UP; the first unchooses the game, leaving nothing
        // chosen, so the button disables, and the second chooses it again.
        checkbox.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(button.isEnabled());
        checkbox.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(button.isEnabled());
        // A tap on the header folds its apps away, and another unfolds them.
        list.getChildAt(0).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        // The stop and the result display run across real and fake time, so the test sleeps and
        // then steps two seconds of frames.
        button.performClick();
        Thread.sleep(300);
        runFor(2000);
        ActivityManager activityManager = (ActivityManager) optimize.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the package last passed to killBackgroundProcesses.
        assertEquals(GAME, shadowOf(activityManager).getBackgroundPackage());
        // The stopped game and its header are both gone from the list.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, optimize.findViewById(R.id.ll_optimize_ad_area).getVisibility());

        // Back within 20 seconds, there is nothing to scan: the result shows at once.
        OptimizeActivity again = screens.setup(OptimizeActivity.class, new Intent()).get();
        runFor(100);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_optimize_ad_area).getVisibility());
        // The result area must show the best-state text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.best_state_save_battery),
                ((android.widget.TextView) again.findViewById(R.id.tv_none_ad_des)).getText().toString());
    }
}
