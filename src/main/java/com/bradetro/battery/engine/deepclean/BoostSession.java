package com.bradetro.battery.engine.deepclean;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessibility nodes a search obtained and did not hand back, kept so that they are recycled
 * when the event they came from is done with.
 */
public class BoostSession {

    private final List<AccessibilityNodeInfo> nodes = new ArrayList<>();

    public void track(AccessibilityNodeInfo node) {
        if (node != null) {
            nodes.add(node);
        }
    }

    public void trackAll(List<AccessibilityNodeInfo> nodeList) {
        for (AccessibilityNodeInfo node : nodeList) {
            track(node);
        }
    }

    /** Recycles the nodes kept so far. */
    public void recycle() {
        for (AccessibilityNodeInfo node : nodes) {
            node.recycle();
        }
        nodes.clear();
    }
}
