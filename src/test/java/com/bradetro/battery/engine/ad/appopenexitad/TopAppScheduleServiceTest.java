/*
 * Checks the exit ad shown after the user leaves another app. An ad config that is always on is
 * loaded, and the service is created. bringToFront then adds usage foreground events and lets five
 * seconds of looper time pass, so the service's periodic look sees each event. Moving from a game
 * to the launcher must start QuitOtherAppAdActivity with the ad shown. Once used, the ad is gone,
 * and a second screen with no ad closes at once.
 */
package com.bradetro.battery.engine.ad.appopenexitad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.widget.newAd.AdConfigHelper;
import com.google.gson.Gson;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopAppScheduleServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<TopAppScheduleService> service;
    private ActivityController<QuitOtherAppAdActivity> screen;

    /**
     * The screen is built only when an ad was started, hence the null check; the service always
     * exists by the time the test ends.
     */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        service.destroy();
    }

    private void bringToFront(String packageName) throws InterruptedException {
        // Records a foreground move for the package at the current wall-clock time in the shadowed
        // usage stats.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // The service reads the wall clock, which the looper's idling does not move: it has to
        // pass the event before the next look, as it does in the 2 s between looks on a phone.
        Thread.sleep(2);
        // Five seconds of looper time cover more than one of the service's 2 s looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void showsTheExitAdAfterTheUserLeavesAnotherApp() throws InterruptedException {
        // Location 8644 switched on for hours 0 to 23 in both windows, with probability 100 and
        // interval 0, so neither the time of day nor chance nor a wait can block the ad.
        AdConfigHelper.updateConfig(new Gson().fromJson("{\"datas\":{\"infos_853\":{\"cfgs\":[{"
                + "\"ad_switch\":\"1\",\"ad_location_id\":\"8644\",\"ad_time_begin1\":0,\"ad_time_end1\":23,"
                + "\"ad_time_begin2\":0,\"ad_time_end2\":23,\"ad_probability\":100,\"ad_interval\":0}]}}}",
                ABTestResponse.class));
        service = Robolectric.buildService(TopAppScheduleService.class).create();

        bringToFront("com.example.game");
        // Bringing the game forward is not a leave, so nothing starts yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Moving to the launcher after the game counts as leaving the game.
        bringToFront("com.example.launcher");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuitOtherAppAdActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(QuitOtherAppAdActivity.class, started).setup();
        // Lets the screen's posted work run so the ad view is laid out and shown.
        shadowOf(Looper.getMainLooper()).idle();
        QuitOtherAppAdActivity activity = screen.get();
        assertTrue(activity.findViewById(R.id.ad_view_quit_other_app).isShown());
        // The ad was used: leaving the launcher finds none, and the screen closes without one.
        assertNull(com.bradetro.battery.engine.ad.AdManager2.getInstance().getAdModuleInfo(8644));
        // Built without the service's intent and with no ad left, the screen finishes itself
        // during setup.
        Activity empty = Robolectric.buildActivity(QuitOtherAppAdActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
