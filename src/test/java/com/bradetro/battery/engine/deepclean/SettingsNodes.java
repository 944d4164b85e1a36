/*
 * Replaces AccessibilityNodeInfo's text and view-id searches for tests that list this shadow in
 * @Config, so the service can search hand-built trees. node builds a tree top-down through the
 * base shadow's addChild, and clicked reads the actions recorded on a node. Both searches walk
 * from the searched node, itself included, depth-first in child order, into a fresh list.
 */
package com.bradetro.battery.engine.deepclean;

import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Node trees like the ones the Settings app shows, and the shadow that lets the service search
 * them by text and by view id, as the system does over a real window.
 */
@Implements(AccessibilityNodeInfo.class)
public class SettingsNodes extends ShadowAccessibilityNodeInfo {

    /** A node with that text and view id (either may be null), its children under it. */
    public static AccessibilityNodeInfo node(String text, String viewId, AccessibilityNodeInfo... children) {
        // Obtained nodes are marked enabled, since a disabled button would not count as clickable.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setViewIdResourceName(viewId);
        node.setEnabled(true);
        for (AccessibilityNodeInfo child : children) {
            ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).addChild(child);
        }
        return node;
    }

    public static boolean clicked(AccessibilityNodeInfo node) {
        // Reports true once performAction(ACTION_CLICK) has been recorded on the node's shadow.
        return ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).getPerformedActions()
                .contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        // Text matching ignores case and accepts substrings, so searching "force stop" finds
        // "Force stop?".
        collect(real, text.toLowerCase(), null, found);
        return found;
    }

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        // A null text makes collect compare view ids instead.
        collect(real, null, viewId, found);
        return found;
    }

    @RealObject
    private AccessibilityNodeInfo real;

    private static void collect(AccessibilityNodeInfo node, String text, String viewId,
                                List<AccessibilityNodeInfo> found) {
        // Guards against a child that cannot be resolved.
        if (node == null) {
            return;
        }
        // Text matches need non-null node text; id matches need an exactly equal view id, and a
        // node without an id never matches.
        boolean match = text != null
                ? node.getText() != null && node.getText().toString().toLowerCase().contains(text)
                : viewId.equals(node.getViewIdResourceName());
        if (match) {
            // A node is added before its children, so results come out in pre-order; the first
            // match is the one nearest the top.
            found.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i), text, viewId, found);
        }
    }
}
