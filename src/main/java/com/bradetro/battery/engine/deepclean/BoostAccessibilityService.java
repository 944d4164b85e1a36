package com.bradetro.battery.engine.deepclean;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.accessibility.AccessibilityGun;
import com.bradetro.battery.engine.deepclean.accessibility.ForceStopAccessibilityGun;
import com.bradetro.battery.util.AccessibilityUtils;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The deep clean's accessibility service. For each app of a run it opens the app's details in
 * Settings, taps Force stop and then the button that confirms it, goes back, and records the
 * time.
 */
public class BoostAccessibilityService extends AccessibilityService {

    /** Told how many apps of the run are done, after each one. */
    public interface Listener {
        void onProgress(int done);
    }

    private static BoostAccessibilityService instance;
    private static boolean globalActionPending;

    private final BoostSession session = new BoostSession();
    private AccessibilityGun gun;
    private List<String> packages = new ArrayList<>();
    private int done;
    private boolean confirming;
    private Listener listener;

    /**
     * Set while the user is sent to the accessibility settings to turn this service on: once it
     * is on, the service goes back to the app.
     */
    public static void setGlobalActionPending(boolean pending) {
        globalActionPending = pending;
    }

    /** Starts stopping the apps one after another; false when the service is not connected. */
    public static boolean forceStop(List<String> packages, Listener listener) {
        if (instance == null) {
            return false;
        }
        instance.packages = new ArrayList<>(packages);
        instance.done = 0;
        instance.confirming = false;
        instance.listener = listener;
        instance.openNext();
        return true;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        gun = new ForceStopAccessibilityGun(this, session);
        if (globalActionPending) {
            globalActionPending = false;
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (done >= packages.size()) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        String packageName = packages.get(done);
        if (!confirming && gun.isAppDetailsEvent(event)) {
            AccessibilityNodeInfo button = gun.findForceStopButtonByText(root,
                    AppUtils.getAppLabel(this, packageName));
            if (button != null && !button.isEnabled()) {
                // Force stop is greyed out: the app is not running.
                LogUtil.debug("BoostAccessibilityService", packageName + " already stopped");
                next();
            } else if (button != null) {
                confirming = button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        } else if (confirming && gun.isSettingsWindowEvent(event)) {
            AccessibilityNodeInfo button = gun.findForceStopButton(root);
            if (button != null && button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                next();
            }
        }
        session.recycle();
    }

    /** The current app is stopped: back out of its details and go on with the next. */
    private void next() {
        TimeRecordUtil.record(packages.get(done));
        confirming = false;
        done++;
        performGlobalAction(GLOBAL_ACTION_BACK);
        listener.onProgress(done);
        openNext();
    }

    private void openNext() {
        if (done < packages.size()) {
            AccessibilityUtils.openAppDetailSettings(this, packages.get(done));
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
