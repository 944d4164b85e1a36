/*
 * Checks the lookups ForceStopAccessibilityGun uses on Settings screens, against trees built with
 * SettingsNodes. The Force stop button is taken as the last node of the row holding the app's
 * label; failing that, it is the left button of the control buttons panel; failing both, nothing
 * is returned. The confirm button is found only by its view id. Window-state events are sorted
 * into app-details windows and Settings windows by class name.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import static com.bradetro.battery.engine.deepclean.SettingsNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.BoostSession;
import com.bradetro.battery.engine.deepclean.SettingsNodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the Settings screens' force stop and confirm buttons are found when their ids are not known. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsNodes.class)
public class ForceStopAccessibilityGunTest {

    /**
     * The same instance serves every assertion, since each lookup reads only the tree or event it
     * is given.
     */
    private final AccessibilityGun gun = new ForceStopAccessibilityGun(RuntimeEnvironment.getApplication(), new BoostSession());

    @Test
    public void findsForceStopAsTheLastButtonOfTheAppsRowElseTheLeftButtonOfThePanel() {
        AccessibilityNodeInfo screen = node(null, null,
                node(null, null, node("Game", null), node("Uninstall", null), node("Stop", null)));
        assertEquals("Stop", gun.findForceStopButtonByText(screen, "Game").getText().toString());

        AccessibilityNodeInfo panel = node(null, "com.android.settings:id/control_buttons_panel",
                node("Uninstall", "com.android.settings:id/uninstall"), node("Stop", "com.android.settings:id/left_button"));
        // "Other app" is not in the tree, so the label search fails and the panel's left_button is
        // used.
        assertEquals("Stop", gun.findForceStopButtonByText(node(null, null, panel), "Other app").getText().toString());
        // With neither the label nor the panel present, the result is null.
        assertNull(gun.findForceStopButtonByText(node(null, null, node("Game", null)), "Other app"));
    }

    @Test
    public void findsTheConfirmButtonByItsIdAndKnowsTheSettingsWindows() {
        AccessibilityNodeInfo dialog = node(null, null, node("Cancel", "android:id/button2"), node("OK", "android:id/button1"));
        // button1 is chosen over button2 by id alone.
        assertEquals("OK", gun.findForceStopButton(dialog).getText().toString());
        // An OK node without the id is not found, so text alone is not enough.
        assertNull(gun.findForceStopButton(node(null, null, node("OK", null))));

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("com.android.settings.applications.InstalledAppDetailsTop");
        assertTrue(gun.isAppDetailsEvent(event));
        event.setClassName("android.app.AlertDialog");
        // A dialog is a Settings window but not the app-details window.
        assertFalse(gun.isAppDetailsEvent(event));
        assertTrue(gun.isSettingsWindowEvent(event));
        event.setClassName("com.example.game.MainActivity");
        // Another app's activity is neither.
        assertFalse(gun.isSettingsWindowEvent(event));
    }
}
