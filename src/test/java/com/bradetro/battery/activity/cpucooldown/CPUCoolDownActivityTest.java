/*
 * Covers the CPU cooler from three sides. The first test opens it from the menu and runs the scan
 * and the cooldown through paused Choreographer frames mixed with real sleeps. The second opens it
 * from a notification button, where back leads into MainActivity. The third builds the presenter
 * straight away to check the Fahrenheit text and the repeat visit within three minutes. The
 * cooldown's last-time preference is shared between runs, so the third test resets it first.
 */
package com.bradetro.battery.activity.cpucooldown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.entity.model.CpuInfo;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.util.TemperatureUtils;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The CPU cooler: the scan lists the apps, the cooldown runs, and the drop is shown. */
@RunWith(RobolectricTestRunner.class)
public class CPUCoolDownActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Moves the main looper forward in 16 ms steps, the frame delay set below, so that every frame
     * runs. For example, runFor(1000) takes 63 steps, 0 to 992, which is 1008 ms.
     */
    private static void runFor(long millis) {
        for (long ms = 0; ms < millis; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void theMenuOpensTheCoolerWhichListsTheAppsCoolsDownAndShowsTheDrop() throws Exception {
        // A single installed package with a name. Since no other app runs, the scan is expected to
        // list this one.
        ApplicationInfo game = new ApplicationInfo();
        game.packageName = "com.example.game";
        game.name = "Game";
        PackageInfo info = new PackageInfo();
        info.packageName = game.packageName;
        info.applicationInfo = game;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // With the Choreographer paused, animation frames advance only when the looper is moved
        // forward, so runFor decides how far the animations get.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));

        MainActivity main = screens.open(MainActivity.class, new Intent());
        // clickMenuItem returns true only if the menu handled the item, and the handler starts the
        // cooler.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_cpu_cooler));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CPUCoolDownActivity.class.getName(), started.getComponent().getClassName());

        CPUCoolDownActivity cooler = screens.open(CPUCoolDownActivity.class, started);
        // A real sleep, since the looper can't move other threads forward, followed by a second of
        // frames for the scan.
        Thread.sleep(200);
        runFor(1000);
        // Only this app runs, so the installed apps are listed.
        assertEquals(1, ((RecyclerView) cooler.findViewById(R.id.rv_running_app_container)).getAdapter().getItemCount());
        View result = cooler.findViewById(R.id.cool_down_result_view);
        runFor(7500);
        // After 7.5 s of frames the result view is still hidden, because it waits for the cooling
        // animation.
        assertEquals(View.GONE, result.getVisibility());
        // The cooling animation loads on a worker thread, and runs on the real clock.
        Thread.sleep(500);
        runFor(600);
        Thread.sleep(1200);
        runFor(500);
        assertEquals(View.VISIBLE, result.getVisibility());
        int drop = Integer.parseInt(((TextView) cooler.findViewById(R.id.tv_none_ad_temp)).getText().toString());
        // The drop is read as an integer in Celsius, and the test accepts anything from 0 to 3.
        assertTrue("drop " + drop, drop >= 0 && drop <= 3);
        assertEquals("°C", ((TextView) cooler.findViewById(R.id.tv_none_ad_temp_unit)).getText().toString());
        // A drop of 0 shows the best-state text, and any other drop shows the dropped text.
        assertEquals(cooler.getString(drop == 0 ? R.string.best_state_cpu : R.string.cpu_cooler_dropped),
                ((TextView) cooler.findViewById(R.id.tv_none_ad_des)).getText().toString());

        // Back on a cooler opened from the menu finishes the screen.
        cooler.onBackPressed();
        assertTrue(cooler.isFinishing());
    }

    @Test
    public void theNotificationButtonOpensTheCoolerWhoseBackLeadsIntoTheApp() {
        // Action 4 on MainActivity starts the cooler at once, with the notification flag set.
        Intent started = shadowOf(screens.open(MainActivity.class, new Intent().putExtra("key_intent_action", 4)))
                .getNextStartedActivity();
        assertEquals(CPUCoolDownActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("key_enter_from_notify", false));
        CPUCoolDownActivity cooler = screens.open(CPUCoolDownActivity.class, started);
        cooler.onBackPressed();
        // Opened from a notification, the cooler starts MainActivity on back, so the user lands in
        // the app instead of leaving it.
        assertEquals(MainActivity.class.getName(),
                shadowOf(cooler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDropInFahrenheitIsTheDropTimesOnePointEightAndARevisitShowsTheBestState() {
        // Setting the last cooldown time to 0 makes the first presenter below count as not
        // recently cooled.
        PrefsHelper prefs = PrefsHelper.getInstance().openPreferencesWithMode("cpu_cool_down_conf", Context.MODE_PRIVATE);
        prefs.putLong("key_cpu_cool_down_last_time", 0);
        prefs.commit2();
        // Mark 2 is the setting under which the presenter's unit is ℉, as the next assertion
        // shows.
        SettingTable.setTemperatureMark(BlueBatteryApplication.getAppContext(), 2);
        // The presenter is built with a null view, so only its text getters are used here.
        CpuCoolDownPresenter first = new CpuCoolDownPresenter(null);
        assertEquals("℉", first.getUnitText());
        // Drops of 0 to 3 °C times 1.8 are 0, 1.8, 3.6 and 5.4, and the list holds them rounded to
        // the nearest degree: 0, 2, 4, 5.
        List<String> drops = Arrays.asList("0", "2", "4", "5");
        String drop = first.getTempText();
        assertTrue("drop " + drop, drops.contains(drop));

        // Within three minutes the temperature read before is shown as it is, as the best state.
        CpuCoolDownPresenter again = new CpuCoolDownPresenter(null);
        // The first presenter set the last cooldown time, so a second one made right away sees a
        // recent cooldown.
        assertTrue(again.isCooledRecently());
        assertEquals(R.string.best_state_cpu, again.getStatusText());
        int cached = CpuInfo.getInstance().getCpuTempTemperature();
        // The cached Celsius reading is converted and cut to an int by the cast. For example, 45
        // °C gives 113.0, so 113.
        assertEquals((int) TemperatureUtils.celsiusToFahrenheit(cached), Integer.parseInt(again.getTempText()));
    }
}
