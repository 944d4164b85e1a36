/*
 * Baseline finder that matches stock Settings screens by event class name and finds buttons by
 * their localised labels. The labels are read from the com.android.settings package's string
 * resources named in ForceStopConfig, so the match follows the device language. When no label
 * matches, findForceStopButtonByText falls back to a helper that also takes the app name.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.BoostSession;
import com.bradetro.battery.engine.deepclean.ForceStopConfig;
import com.bradetro.battery.util.AccessibilityUtils;
import com.bradetro.battery.util.LogUtil;

/**
 * API14的标准寻找方案
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ForceStopAccessibilityGunAPI14 extends AbstractForceStopAccessibilityGun {

    public ForceStopAccessibilityGunAPI14(Context context, BoostSession service) {
        super(context, service);
    }

    /**
     * 应用详情页触发的事件
     */
    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        // Exact class-name match; a Settings build that uses another class for the app details
        // screen gives false here.
        return event.getClassName().equals("com.android.settings.applications.InstalledAppDetailsTop");
    }

    @Override
    public boolean isSettingsWindowEvent(AccessibilityEvent event) {
        // Membership test against the configured collection of Settings window classes.
        return ForceStopConfig.SETTINGS_WINDOW_CLASSES.contains(event.getClassName());
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo root, String appName) {
        LogUtil.debug("sh", getClass().getName() + " : api14查找force stop按钮");
        AccessibilityNodeInfo node = AccessibilityUtils.findNodeByTexts(root, AccessibilityUtils.getStringResources(context,
                ForceStopConfig.FORCE_STOP_TEXT_NAMES, "com.android.settings"), service);
        // The label search found nothing, for example because the screen's text is not among the
        // listed resources, so the app-name based search is tried next.
        if (null == node) {
            node = AccessibilityUtils.findForceStopNode(root, appName, service);
        }
        return node;
    }

    @Override
    public AccessibilityNodeInfo findForceStopButton(AccessibilityNodeInfo root) {
        // Searches the confirm labels rather than the force-stop labels, so this finds the button
        // that confirms the stop.
        return AccessibilityUtils.findNodeByTexts(root, AccessibilityUtils.getStringResources(context,
                ForceStopConfig.CONFIRM_TEXT_NAMES, "com.android.settings"), service);
    }

    @Override
    public boolean isAvailable() {
        // Reports itself usable on every device, so it can serve as the last fallback finder.
        return true;
    }
}
