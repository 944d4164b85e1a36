package com.bradetro.battery.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.main.boost.BoostState;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private MainActivity open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheBatteryTabInItsColoursForTheScreensAfter() {
        MainActivity activity = open(new Intent());
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0.4f, activity.findViewById(R.id.tv_tab_boost).getAlpha(), 0.001f);

        ColorProvider<?> battery = (ColorProvider<?>) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.ll_main).getBackground();
        assertArrayEquals(new int[]{battery.getLightColor(), battery.getDarkColor()}, background.getColors());
        assertEquals(battery.getLightColor(), BoostState.gradientStartColor);
        assertEquals(battery.getDarkColor(), BoostState.gradientEndColor);
    }

    @Test
    public void opensTheTabItIsStartedOnAndTheToolOfANotificationButton() {
        MainActivity main = open(new Intent());
        MainActivity.start(main, 1);
        MainActivity boostTab = open(shadowOf(main).getNextStartedActivity());
        assertEquals(1, ((ViewPager) boostTab.findViewById(R.id.vp_main)).getCurrentItem());

        Intent started = shadowOf(open(new Intent().putExtra("key_intent_action", 1))).getNextStartedActivity();
        assertEquals(BoostProcedureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("key_enter_from_notify", false));

        started = shadowOf(open(new Intent().putExtra("key_intent_action", 2))).getNextStartedActivity();
        assertEquals(BatterySaveActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("key_enter_from_notify", false));
    }

    @Test
    public void recommendsTheWallpaperOnceBackFromAResultPage() {
        ComponentName picker = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Picker");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(picker, filter);
        assertNull(open(new Intent()).getSupportFragmentManager().findFragmentByTag("Wallpaper"));

        WallpaperHelper.markBackFromResultPage();
        assertNotNull(open(new Intent()).getSupportFragmentManager().findFragmentByTag("Wallpaper"));
        assertNull(open(new Intent()).getSupportFragmentManager().findFragmentByTag("Wallpaper"));
    }
}
