/*
 * Finder for devices whose Build.MODEL is exactly "MX4". It takes part only in the force-stop
 * button search run over the API18 finder's children. It never recognises events and never finds a
 * confirm button, so those steps are left to the other finders.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.BoostSession;
import com.bradetro.battery.util.AccessibilityUtils;
import com.bradetro.battery.util.LogUtil;

public class ForceStopAccessibilityGunMx4 extends AbstractForceStopAccessibilityGun {

    public ForceStopAccessibilityGunMx4(Context context, BoostSession service) {
        super(context, service);
    }

    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        return false;
    }

    @Override
    public boolean isSettingsWindowEvent(AccessibilityEvent event) {
        return false;
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo root, String appName) {
        LogUtil.debug("sh", "mx4 findFroceStopButton");
        // Looks for the Settings right button by id, then falls back to the app-name search.
        AccessibilityNodeInfo node = AccessibilityUtils.findNodeByViewId(root, "com.android.settings:id/right_button", service);
        if (null == node) {
            node = AccessibilityUtils.findForceStopNode(root, appName, service);
        }
        return node;
    }

    @Override
    public AccessibilityNodeInfo findForceStopButton(AccessibilityNodeInfo root) {
        return null;
    }

    @Override
    public boolean isAvailable() {
        // The model match is exact and case-sensitive, so a model string such as "MX4 Pro" reports
        // false.
        return isMx4Device();
    }


    private boolean isMx4Device() {
        if ("MX4".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }
}
