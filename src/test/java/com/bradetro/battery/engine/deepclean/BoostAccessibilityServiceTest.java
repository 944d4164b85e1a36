/*
 * Runs the deep clean with the accessibility service under Robolectric. Settings screens are faked
 * as node trees through the SettingsNodes shadow, and AccessibilityEvents carry only their window
 * class names. The first test has everything allowed: the list shows the game, and starting opens
 * a floating window and the game's details. Feeding the details screen and then the confirm dialog
 * makes the service click Force stop, then OK, then press Back. The second test starts with the
 * overlay denied and the service off. It walks the prompts, turns the service on, and expects the
 * clean to resume when the screen comes back.
 */
package com.bradetro.battery.engine.deepclean;

import static com.bradetro.battery.engine.deepclean.SettingsNodes.clicked;
import static com.bradetro.battery.engine.deepclean.SettingsNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.deepclean.DeepCleanActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.widget.BoostingFloatWindow;
import com.bradetro.battery.widget.ConfirmDialog;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

/**
 * The deep clean from the menu: the recently used apps are listed, and the accessibility service
 * force-stops the chosen one in Settings' screens, then the result shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsNodes.class)
public class BoostAccessibilityServiceTest {

    /**
     * The one recently used package these tests install and expect to see stopped.
     */
    private static final String GAME = "com.example.game";

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static AccessibilityEvent event(String className) {
        // The service tells Settings' windows apart by the class name of a window-state change, so
        // that is the only field set.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        return event;
    }

    /** A game the user has just left, usage access, and the right to draw over other apps. */
    private static Application phoneWithAGameJustUsed() {
        Application app = RuntimeEnvironment.getApplication();
        // The label "Game" is the text the details-screen node tree uses to find the app's row.
        ApplicationInfo game = new ApplicationInfo();
        game.packageName = GAME;
        game.nonLocalizedLabel = "Game";
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = game;
        // Installed so the deep clean list can resolve the package's label and icon.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(GAME, new ColorDrawable(Color.RED));
        // Usage access is granted for this app's own uid and package, which the recent-apps list
        // needs.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A move to the background one minute ago makes the game count as just used.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                GAME, System.currentTimeMillis() - 60000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        ShadowSettings.setCanDrawOverlays(true);
        return app;
    }

    /**
     * Enables the service in the component form package/class that the secure setting holds.
     */
    private static void turnOnTheService(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoostAccessibilityService.class.getName());
    }

    @Test
    public void stopsTheRecentlyUsedAppThroughSettingsAndShowsTheResult() {
        Application app = phoneWithAGameJustUsed();
        turnOnTheService(app);
        // Setup alone does not connect the service, so onServiceConnected is called by hand, as
        // the system would.
        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        service.onServiceConnected();

        MainActivity main = screens.open(MainActivity.class, new Intent());
        // The menu item returns true only when it is present and handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_deep_clean));
        DeepCleanActivity deepClean = screens.open(DeepCleanActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = deepClean.findViewById(R.id.rv_deep_clean_apps);
        // Only the installed game is listed.
        assertEquals(1, list.getAdapter().getItemCount());

        deepClean.findViewById(R.id.iv_start_deep_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The floating window must be the most recently added view in the window manager.
        assertTrue(windows.get(windows.size() - 1) instanceof BoostingFloatWindow);
        Intent details = shadowOf(service).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The service opens the game's own details page, addressed by a package: URI.
        assertEquals("package:" + GAME, details.getDataString());

        // The app's details, then the dialog that asks to confirm the stop.
        AccessibilityNodeInfo forceStop = node("Force stop", "com.android.settings:id/force_stop_button");
        // A root holding the app label and the Force stop button with its Settings view id.
        shadowOf(service).setRootInActiveWindow(node(null, null, node("Game", null), forceStop));
        service.onAccessibilityEvent(event("com.android.settings.applications.InstalledAppDetailsTop"));
        // The service must click the button after a details-window event.
        assertTrue(clicked(forceStop));
        AccessibilityNodeInfo ok = node("OK", "android:id/button1");
        // Next the confirm dialog, with OK carrying the platform's positive-button id.
        shadowOf(service).setRootInActiveWindow(node(null, null, node("Force stop?", null), ok));
        service.onAccessibilityEvent(event("android.app.AlertDialog"));
        assertTrue(clicked(ok));
        // After confirming, the service presses Back to leave Settings.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        // The stop is recorded for the game: isExpired reports false against a time one second
        // ago.
        assertFalse(TimeRecordUtil.isExpired(GAME, System.currentTimeMillis() - 1000));

        shadowOf(Looper.getMainLooper()).idle();
        // The floating window added at the start has been removed.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(windows.get(windows.size() - 1)));
        // The result shows with the ad view visible.
        assertEquals(View.VISIBLE, deepClean.findViewById(R.id.deep_clean_ad_view).getVisibility());
    }

    @Test
    public void asksForTheOverlayAndTheServiceThenCleansWhenTheUserIsBack() {
        Application app = phoneWithAGameJustUsed();
        // The overlay is denied here, so starting the clean has to ask for it first.
        ShadowSettings.setCanDrawOverlays(false);
        // The service is never enabled in this test until the user is back, so the screen has to
        // prompt for it.
        ActivityController<DeepCleanActivity> controller = screens.setup(DeepCleanActivity.class, null);
        DeepCleanActivity deepClean = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        deepClean.findViewById(R.id.iv_start_deep_clean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(deepClean).getNextStartedActivityForResult();
        // The overlay request goes to application details settings, started for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Back from this app's settings with the overlay allowed, the user is asked for the service.
        ShadowSettings.setCanDrawOverlays(true);
        // RESULT_CANCELED is passed back, yet the flow continues, because the screen checks the
        // overlay setting itself and not the result code.
        shadowOf(deepClean).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConfirmDialog);
        prompt.findViewById(R.id.tv_sure).performClick();
        // Confirming the prompt opens the accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(deepClean).getNextStartedActivity().getAction());

        // In the settings the user turns the service on: it goes back to the app, which cleans.
        turnOnTheService(app);
        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        service.onServiceConnected();
        // On connecting, the service performs exactly one Back to return the user to the app.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        // Pausing and resuming the screen stands for the user arriving back, and that is what
        // restarts the clean.
        controller.pause().resume();
        assertEquals("package:" + GAME, shadowOf(service).getNextStartedActivity().getDataString());
    }
}
