/*
 * Each test opens a screen with the Choreographer paused and a 16 ms frame delay. It steps the
 * clock until 500 ms before tv_result is due and expects the view to be fully transparent. After
 * another 1500 ms it expects the view to be fully opaque. The tests then check that the screen
 * finishes. For battery save opened from the notification, finishing also starts MainActivity.
 */
package com.bradetro.battery.activity.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The network boost, game boost and battery save screens: an animation, then the result. */
@RunWith(RobolectricTestRunner.class)
public class BoostResultScreensTest {

    /** Lets the clock run a frame at a time, so the animations keep their times. */
    private static void runFor(long millis) {
        // Rounds up to whole frames: for 5300 ms the loop runs 332 times, which is 5312 ms, and
        // for 1500 ms it runs 94 times, which is 1504 ms.
        for (long ms = 0; ms < millis; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Activity showUntil(Class<? extends Activity> screen, Intent intent, long resultMillis) {
        // While paused, frames come only as the looper clock moves, 16 ms apart, so animations
        // move in step with runFor.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        runFor(resultMillis - 500);
        // The delta of zero requires exact alpha values: 0 before the result time and 1 after it.
        assertEquals(0f, activity.findViewById(R.id.tv_result).getAlpha(), 0f);
        runFor(1500);
        assertEquals(1f, activity.findViewById(R.id.tv_result).getAlpha(), 0f);
        return activity;
    }

    @Test
    public void networkBoostCountsUpTheSpeedThenShowsTheResult() {
        Activity activity = showUntil(NetworkBoostActivity.class, new Intent(), 5800);
        float speed = Float.parseFloat(((TextView) activity.findViewById(R.id.tv_speed)).getText().toString());
        // The text must parse as a float, or the test fails with an exception; after that, any
        // value from 2.87 to 3.88 is accepted.
        assertTrue("speed " + speed, speed >= 2.87f && speed <= 3.88f);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameBoostShowsTheResult() {
        Activity activity = showUntil(GameBoostActivity.class, new Intent(), 5800);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batterySaveShowsTheResultAndFromTheNotificationGoesBackToTheApp() {
        // The result comes later here, at 6950 ms, so the transparent check runs at 6450 ms; the
        // notification flag changes what the back press does.
        Activity activity = showUntil(BatterySaveActivity.class,
                new Intent().putExtra("key_enter_from_notify", true), 6950);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // With key_enter_from_notify set to true, the back press both finishes the screen and
        // starts MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
