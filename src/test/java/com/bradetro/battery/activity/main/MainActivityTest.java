/*
 * Tests the main screen. It has two tabs coloured by the battery page, and its background and the
 * boost state share those colours. It opens the tab given to start, and a notification-button
 * action launches the matching tool once, but not again after recreation. The wallpaper suggestion
 * is shown once after a return from a result page, and only when a live-wallpaper picker can be
 * resolved.
 */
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
import android.support.v4.view.ViewPager;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.main.boost.BoostState;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void showsTheBatteryTabInItsColoursForTheScreensAfter() {
        MainActivity activity = screens.open(MainActivity.class, new Intent());
        ViewPager pager = activity.findViewById(R.id.vp_main);
        // Two pages, and the battery one is first. The boost tab label is dimmed to 0.4 alpha
        // while it is not current.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0.4f, activity.findViewById(R.id.tv_tab_boost).getAlpha(), 0.001f);

        // Page 0 of the adapter supplies the colours that the rest of the screen is checked
        // against.
        ColorProvider<?> battery = (ColorProvider<?>) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.ll_main).getBackground();
        // The background gradient goes from the battery page's light colour to its dark one.
        assertArrayEquals(new int[]{battery.getLightColor(), battery.getDarkColor()}, background.getColors());
        // The boost state keeps the same two colours, so screens opened later start from the
        // battery gradient.
        assertEquals(battery.getLightColor(), BoostState.gradientStartColor);
        assertEquals(battery.getDarkColor(), BoostState.gradientEndColor);
    }

    @Test
    public void opensTheTabItIsStartedOnAndTheToolOfANotificationButton() {
        MainActivity main = screens.open(MainActivity.class, new Intent());
        // start only queues an intent carrying tab 1, and the screen built from it opens on that
        // tab.
        MainActivity.start(main, 1);
        MainActivity boostTab = screens.open(MainActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(1, ((ViewPager) boostTab.findViewById(R.id.vp_main)).getCurrentItem());

        // Action 1 starts the boost procedure and action 2 starts battery saving, each flagged as
        // coming from a notification.
        Intent started = shadowOf(screens.open(MainActivity.class, new Intent().putExtra("key_intent_action", 1))).getNextStartedActivity();
        assertEquals(BoostProcedureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("key_enter_from_notify", false));

        started = shadowOf(screens.open(MainActivity.class, new Intent().putExtra("key_intent_action", 2))).getNextStartedActivity();
        assertEquals(BatterySaveActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("key_enter_from_notify", false));

        // Turned, the screen does not open the tool again.
        ActivityController<MainActivity> turned = screens.setup(MainActivity.class, new Intent().putExtra("key_intent_action", 4));
        // Action 4 starts its tool on the first creation.
        assertNotNull(shadowOf(turned.get()).getNextStartedActivity());
        // The recreated screen starts nothing, so the action is not run a second time.
        assertNull(shadowOf(turned.recreate().get()).getNextStartedActivity());
    }

    @Test
    public void recommendsTheWallpaperOnceBackFromAResultPage() {
        // Registers a picker activity that answers the live-wallpaper action in the default
        // category. This lets the wallpaper suggestion find somewhere to go.
        ComponentName picker = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Picker");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(picker, filter);
        // Without a return from a result page, the wallpaper fragment is not added.
        assertNull(screens.open(MainActivity.class, new Intent()).getSupportFragmentManager().findFragmentByTag("Wallpaper"));

        WallpaperHelper.markBackFromResultPage();
        // The first screen opened after the mark shows the suggestion, and the next one does not,
        // so the mark is used up by one showing.
        assertNotNull(screens.open(MainActivity.class, new Intent()).getSupportFragmentManager().findFragmentByTag("Wallpaper"));
        assertNull(screens.open(MainActivity.class, new Intent()).getSupportFragmentManager().findFragmentByTag("Wallpaper"));
    }
}
