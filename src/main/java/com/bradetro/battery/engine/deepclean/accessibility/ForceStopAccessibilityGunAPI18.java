/*
 * Layered finder used on newer platform levels. Event recognition is handed to an owned API14
 * finder, while the button searches try broader and broader strategies and stop at the first
 * non-null node. The force-stop search tries device-specific finders, then configured view ids,
 * then the API14 label search, then an app-name search, and finally the left button inside the
 * control buttons panel. The confirm search tries configured view ids before the API14 labels.
 */
package com.bradetro.battery.engine.deepclean.accessibility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.BoostSession;
import com.bradetro.battery.engine.deepclean.ForceStopConfig;
import com.bradetro.battery.util.AccessibilityUtils;
import com.bradetro.battery.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊机型适配的逻辑
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ForceStopAccessibilityGunAPI18 extends AbstractForceStopAccessibilityGun {

    /**
     * Owned API14 instance, used both to recognise events and as a fallback search.
     */
    private final ForceStopAccessibilityGunAPI14 api14Gun;
    /**
     * Device-specific finders, tried in insertion order; each one is consulted only when its
     * isAvailable() returns true.
     */
    private List<AbstractForceStopAccessibilityGun> children = new ArrayList<>();

    public ForceStopAccessibilityGunAPI18(Context context, BoostSession service) {
        super(context, service);
        api14Gun = new ForceStopAccessibilityGunAPI14(context, service);
        children.add(new ForceStopAccessibilityGunMx4(context, service));
    }

    /**
     * 应用详情页触发的事件
     */
    @Override
    public boolean isAppDetailsEvent(AccessibilityEvent event) {
        return api14Gun.isAppDetailsEvent(event);
    }

    @Override
    public boolean isSettingsWindowEvent(AccessibilityEvent event) {
        return api14Gun.isSettingsWindowEvent(event);
    }

    @Override
    public AccessibilityNodeInfo findForceStopButtonByText(AccessibilityNodeInfo root, String appName) {
        AccessibilityNodeInfo proxyAccessNode = null;
        LogUtil.debug("sh", getClass().getName() + " : 1.适配特殊机型");
        // Stops at the first available child that returns a node. An unavailable child leaves the
        // result null and the loop moves on. With only the MX4 finder registered, this loop yields
        // null on every other model.
        for (AbstractForceStopAccessibilityGun cp : children) {
            if (cp.isAvailable()) {
                proxyAccessNode = cp.findForceStopButtonByText(root, appName);
            }
            if (proxyAccessNode != null) {
                break;
            }
        }
        LogUtil.debug("sh", getClass().getName() + " : 2.按照指定的viewid查找");
        // A view-id lookup does not depend on the display language, unlike the label search that
        // comes after it.
        if (null == proxyAccessNode) {
            proxyAccessNode = AccessibilityUtils.findNodeByViewIds(root, ForceStopConfig.FORCE_STOP_VIEW_IDS, service);
        }
        LogUtil.debug("sh", getClass().getName() + " : 3.按照API14的方式查找");
        if (null == proxyAccessNode) {
            proxyAccessNode = api14Gun.findForceStopButtonByText(root, appName);
        }
        if (null == proxyAccessNode) {
            proxyAccessNode = AccessibilityUtils.findForceStopNode(root, appName, service);
        }
        if (null == proxyAccessNode) {
            // Last step: limits the search to the control buttons panel and takes its left button,
            // so a view with the same id elsewhere in the tree is not picked.
            AccessibilityNodeInfo panelNode = AccessibilityUtils.findNodeByViewId(root, "com.android.settings" +
                    ":id/control_buttons_panel", service);
            if (panelNode != null) {
                proxyAccessNode = AccessibilityUtils.findNodeByViewId(panelNode, "com.android.settings:id/left_button", service);
            }
        }
        return proxyAccessNode;
    }

    @SuppressLint("NewApi")
    @Override
    public AccessibilityNodeInfo findForceStopButton(AccessibilityNodeInfo root) {
        // Looks for the confirm button by view id first, then falls back to the localised confirm
        // labels.
        AccessibilityNodeInfo proxyAccessNode = AccessibilityUtils.findNodeByViewIds(root, ForceStopConfig.CONFIRM_VIEW_IDS, service);
        if (null == proxyAccessNode) {
            proxyAccessNode = api14Gun.findForceStopButton(root);
        }
        return proxyAccessNode;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
