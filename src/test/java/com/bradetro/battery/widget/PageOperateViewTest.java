/*
 * Sets fixed memory info, opens DailyRecommendAdActivity and checks that its report line gives the
 * share of memory in use. It checks that the bottom button starts MainActivity and finishes the
 * host. In a second instance, it checks that the close button removes the card so the bottom
 * button is gone.
 */
package com.bradetro.battery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradetro.battery.activity.ad.DailyRecommendAdActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageOperateViewTest {

    @Test
    public void reportsTheMemoryInUseLeadsToTheBoostTabAndClosesItsCard() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Memory in use is (4000 − 1000) / 4000 = 75%, the figure the report text below must show.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        ActivityController<DailyRecommendAdActivity> controller = Robolectric.buildActivity(DailyRecommendAdActivity.class).setup();
        DailyRecommendAdActivity host = controller.get();
        // Idling runs any posted work that fills the report before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("75% of the memory is in use. Clean it up?",
                ((TextView) host.findViewById(R.id.tv_power_consumption_report)).getText().toString());
        host.findViewById(R.id.bottom_btn).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Besides starting the main screen, the click finishes the host.
        assertTrue(host.isFinishing());
        controller.pause().stop().destroy();

        // A new instance is built because the first one has finished.
        controller = Robolectric.buildActivity(DailyRecommendAdActivity.class).setup();
        host = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.btn_close).performClick();
        // A null lookup means the card's views left the hierarchy entirely, not just that they
        // were hidden.
        assertNull(host.findViewById(R.id.bottom_btn));
        controller.pause().stop().destroy();
    }
}
