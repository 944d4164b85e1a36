/*
 * Contract for recognising Settings accessibility events and for finding nodes in a window's tree:
 * the force-stop button (with the app name to help) and, in the shown implementations, the
 * confirming button.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public interface AccessibilityGun {

    boolean isAppDetailsEvent(AccessibilityEvent event);

    boolean isSettingsWindowEvent(AccessibilityEvent event);

    AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo root, String appName);

    AccessibilityNodeInfo findForceStopButton(AccessibilityNodeInfo root);

}
