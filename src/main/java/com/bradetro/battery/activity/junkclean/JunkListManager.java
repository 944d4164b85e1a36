/*
 * Keeps the junk list as a two-level tree of four fixed section headers with scanned items as
 * children, plus a flattened copy, junkListToShow, that the view displays. buildJunkList sets up
 * the headers. generateJunkListToShow sorts scan results under the headers by junk id, drops
 * headers left without children, recomputes header check states and flattens the tree again.
 * Expand, collapse and check toggles edit the flat list or node states in place, then call the
 * presenter's resumeScan to redraw. startRemoveAnimation empties the flat list one row per 400 ms
 * step, then fires the AnimationEndListener.
 */
package com.bradetro.battery.activity.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.entity.model.optimize.JunkInfo;
import com.bradetro.battery.entity.model.optimize.JunkListTreeNode;
import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkListManager<T extends JunkListTreeNode> {

    /**
     * Header nodes in display order; removeEmptyNodes is the only place that removes from it.
     */
    private List<JunkListTreeNode> rootNodes;
    /**
     * Rows currently shown, edited in place by toggleExpand and the remove animation; null until a
     * list builder has run.
     */
    private List<JunkListTreeNode> junkListToShow;
    /**
     * Despite the name this is the presenter, used for onCleanProgress and resumeScan callbacks.
     */
    private JunkCleanContract.Presenter view;

    private AnimationEndListener animationEndListener;

    /**
     * The four headers are created once and reused, so merged children and summed sizes stay on
     * them.
     */
    private JunkInfo systemCacheInfo;
    private JunkInfo appJunkInfo;
    private JunkInfo obsoleteApkInfo;
    private JunkInfo otherJunkInfo;

    private Context context;

    public JunkListManager(JunkCleanContract.Presenter view) {
        this.view = view;
        rootNodes = new ArrayList<>();
        systemCacheInfo = new JunkInfo();
        appJunkInfo = new JunkInfo();
        obsoleteApkInfo = new JunkInfo();
        otherJunkInfo = new JunkInfo();
        context = BlueBatteryApplication.getAppContext();
    }

    /**
     * Appends the four headers to rootNodes without clearing it first. generateJunkListToShow
     * calls it only when no flat list exists yet.
     */
    public List<JunkListTreeNode> buildJunkList() {
        addSectionHeader(systemCacheInfo, R.string.trash_clean_system_cache, true);
        addSectionHeader(appJunkInfo, R.string.trash_clean_app_junk, true);
        addSectionHeader(obsoleteApkInfo, R.string.obsolete_apk, true);
        // The other-junk header cannot expand, so its children never enter the flat list.
        addSectionHeader(otherJunkInfo, R.string.trash_clean_other_junk, false);
        junkListToShow = flattenTree();
        return junkListToShow;
    }

    public List<JunkListTreeNode> generateJunkListToShow(List<JunkInfo> itemList) {
        LogUtil.log("Optimize", "generateJunkListToShow: " + itemList.size());
        if (junkListToShow == null || junkListToShow.size() == 0) {
            buildJunkList();
        }
        for (JunkInfo itemInfo : itemList) {
            // Junk ids 1, 2, 8 and 4 map to system cache, app junk, obsolete APK and other junk;
            // items with any other id are not added.
            switch (itemInfo.getJunkId()) {
                case 1:
                    mergeChildIntoParent(itemInfo, systemCacheInfo);
                    break;
                case 2:
                    mergeChildIntoParent(itemInfo, appJunkInfo);
                    break;
                case 8:
                    mergeChildIntoParent(itemInfo, obsoleteApkInfo);
                    break;
                case 4:
                    mergeChildIntoParent(itemInfo, otherJunkInfo);
                    break;
            }
        }
        // Headers whose getChildren() is still null are dropped, then each remaining header's
        // check state is recomputed from its children.
        removeEmptyNodes(rootNodes);
        junkListToShow = flattenTree();
        return junkListToShow;
    }

    private void addSectionHeader(JunkInfo rootInfo, int titleRes, boolean canExpend) {
        rootNodes.add(rootInfo);
        rootInfo.setName(context.getString(titleRes));
        rootInfo.setDepth(1);
        // Headers start fully checked (2) and flagged as scanning until stopScanning clears the
        // flag.
        rootInfo.setSelected(2);
        rootInfo.setScanning(true);
        rootInfo.setCanExpand(canExpend);
    }

    /**
     * The parent's size accumulates: a header at 0 that gets children of 1200 and 800 ends at
     * 2000.
     */
    private void mergeChildIntoParent(JunkInfo childInfo, JunkInfo parentInfo) {
        childInfo.setDepth(2);
        childInfo.setCanExpand(false);
        parentInfo.setSize(parentInfo.getSize() + childInfo.getSize());
        parentInfo.addChild(childInfo);
    }

    private List<JunkListTreeNode> flattenTree() {
        ArrayList<JunkListTreeNode> flattened = new ArrayList<>();
        flattenNodes(flattened, rootNodes, 1);
        return flattened;
    }

    private void flattenNodes(List<JunkListTreeNode> flattened, List<JunkListTreeNode> nodes, int depth) {
        // Recursion starts at depth 1 and stops after depth 2, so grandchildren never enter the
        // flat list.
        if (depth > 2) { // only two levels
            return;
        }

        for (JunkListTreeNode node : nodes) {
            flattened.add(node);
            // Children are listed right after their parent only when it has a child list and can
            // expand.
            if (node.getChildren() != null
                    && node.getDepth() > 0
                    && node.isCanExpand()) {
                flattenNodes(flattened, node.getChildren(), depth + 1);
            }
        }
    }

    public void startRemoveAnimation() {
        // A 400 ms run repeated once per current row; each repeat removes row 0 and notifies
        // position 0. For example, 3 rows give 3 repeats, 4 runs and 1600 ms before
        // onAnimationEnd.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setDuration(400);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (junkListToShow.size() > 0) {
                    junkListToShow.remove(0);
                    view.onCleanProgress(0);
                }
            }
        });
        // The repeat count is fixed from the row count now; rows added later are not counted.
        valueAnimator.setRepeatCount(junkListToShow.size());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd2();
                }
            }
        });
        valueAnimator.start();
    }

    public interface AnimationEndListener {
        void onAnimationEnd2();
    }

    public void toggleExpand(JunkListTreeNode node) {
        // If the row after the node is deeper, the node is treated as expanded and collapsed;
        // otherwise it is expanded.
        int start = junkListToShow.indexOf(node) + 1;
        int depth = node.getDepth();
        if (start < junkListToShow.size() && junkListToShow.get(start).getDepth() > depth) {
            collapseNode(junkListToShow.get(start), depth);
        } else {
            expandNode(node);
        }
    }

    /**
     * Removes rows from the given position while each is at least as deep as the threshold, and
     * each removed row's depth becomes the next threshold. For [H1, c2, c2, H1], collapsing the
     * first header removes both c2 rows and stops at the depth-1 row.
     */
    private void collapseNode(JunkListTreeNode node, int depth) {
        int index = junkListToShow.indexOf(node);
        int nextDepth = junkListToShow.get(index).getDepth();

        if (nextDepth >= depth) {
            junkListToShow.remove(index);
            if (index < junkListToShow.size()) {
                collapseNode(junkListToShow.get(index), nextDepth);
            } else {
                view.resumeScan();
            }
        } else {
            view.resumeScan();
        }
    }

    private void expandNode(JunkListTreeNode node) {
        int index = junkListToShow.indexOf(node);
        // Nodes with no children or that cannot expand are left as they are, with no redraw.
        if (node.getChildren() == null || !node.isCanExpand()) {
            return;
        }
        junkListToShow.addAll(index + 1, node.getChildren());
        view.resumeScan();
    }

    private void removeEmptyNodes(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            Iterator<JunkListTreeNode> i = nodes.iterator();
            while (i.hasNext()) {
                JunkListTreeNode node = i.next();
                if (node.getChildren() == null) {
                    i.remove();
                }
            }
        }

        updateParentSelection(nodes);
    }

    private void updateParentSelection(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            for (JunkListTreeNode node : nodes) {
                List<JunkListTreeNode> children = node.getChildren();
                if (children == null) {
                    continue;
                }
                // count children selection
                int selection = 0;
                synchronized (children) {
                    for (JunkListTreeNode childNode : node.getChildren()) {
                        selection += childNode.getSelected();
                    }
                }

                // Child states are 0, 1 or 2 and are summed. All 2 gives fully checked, a sum of 0
                // gives unchecked, and anything else gives partly checked. For example, children
                // 2, 0, 2 sum to 4, which is below 6, so the result is 1.
                if (selection >= children.size() * 2) {
                    node.setSelected(2);
                } else if (selection <= 0) {
                    node.setSelected(0);
                } else {
                    node.setSelected(1);
                }
            }
        }
    }

    /**
     * Types 1 and 2 clear one header each, type 4 clears both the obsolete APK and other junk
     * headers, and type 0 clears every remaining root; other values change nothing.
     */
    public void stopScanning(int scanType) {
        switch (scanType) {
            case 1:
                systemCacheInfo.setScanning(false);
                break;

            case 2:
                appJunkInfo.setScanning(false);
                break;

            case 4:
                obsoleteApkInfo.setScanning(false);
                otherJunkInfo.setScanning(false);
                break;

            case 0:
                for (JunkListTreeNode node : rootNodes) {
                    node.setScanning(false);
                }
                break;
        }
    }

    public void toggleSelection(JunkListTreeNode node) {
        // A fully or partly checked node becomes unchecked, and an unchecked node becomes fully
        // checked. Ancestors then recount from their children, and descendants copy the new state.
        if (node.getSelected() == 2
                || node.getSelected() == 1) {
            node.setSelected(0);
        } else {
            node.setSelected(2);
        }
        updateAncestorsSelection(node);
        updateChildrenSelection(node);
        view.resumeScan();
    }

    private void updateAncestorsSelection(JunkListTreeNode node) {
        // Climbs the tree until getParent returns null, recounting each ancestor's state from its
        // direct children.
        JunkInfo ancestorNode = (JunkInfo) node.getParent();
        if (ancestorNode == null) {
            return;
        }
        List<JunkListTreeNode> sameDepthNode = ancestorNode.getChildren();
        if (sameDepthNode != null) {
            // count children selection
            int selection = 0;
            synchronized (sameDepthNode) {
                for (JunkListTreeNode childNode : sameDepthNode) {
                    selection += childNode.getSelected();
                }
            }
            if (selection >= sameDepthNode.size() * 2) {
                ancestorNode.setSelected(2);
            } else if (selection <= 0) {
                ancestorNode.setSelected(0);
            } else {
                ancestorNode.setSelected(1);
            }
        }
        updateAncestorsSelection(ancestorNode);
    }

    private void updateChildrenSelection(JunkListTreeNode node) {
        List<JunkListTreeNode> children = node.getChildren();
        if (children == null) {
            return;
        }
        synchronized (children) {
            for (JunkListTreeNode child : children) {
                // Each descendant copies the node's new state, so a whole subtree ends up all
                // checked or all unchecked.
                child.setSelected(node.getSelected());
                updateChildrenSelection(child);
            }
        }
    }

    /**
     * Rows still in the flat list; the remove animation lowers this as it runs, and it is 0 before
     * any list is built.
     */
    public int getJunkCount() {
        if (junkListToShow == null) {
            return 0;
        }
        return junkListToShow.size();
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }
}
