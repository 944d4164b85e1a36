/*
 * Keeps a two-level tree of junk items, a single header at depth 1 holding type 3 junk as depth 2
 * children, and a flattened displayList that the adapter shows. createDefaultList or
 * generateJunkListToShow must run first, since the expand, collapse and removal code reads
 * displayList. Expanding and collapsing edit displayList in place, and selection uses the values
 * 0, 1 and 2, pushed down to children and rolled up to parents. After each change the presenter
 * gets onViewResume, and each row removed by animateRemoveItems is reported through removeJunkAt.
 */
package com.bradetro.battery.activity.optimize;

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
     * Top-level nodes only; children hang off their parent node and reach displayList through
     * flattenNodes.
     */
    private List<JunkListTreeNode> allNodes = new ArrayList<>();
    private JunkInfo headerInfo = new JunkInfo();
    private Context context;
    private List<JunkListTreeNode> displayList;
    private OptimizeContract.OptimizePresenter view;
    private AnimationEndListener endListener;

    public JunkListManager(OptimizeContract.OptimizePresenter view) {
        context = BlueBatteryApplication.getAppContext();
        this.view = view;

    }

    public List<JunkListTreeNode> createDefaultList() {
        // The header starts at depth 1, fully selected, marked as scanning and expandable.
        addTopLevelItem(headerInfo, R.string.consuming_power_apps, true);
        displayList = flattenVisibleNodes();
        return displayList;
    }


    public List<JunkListTreeNode> generateJunkListToShow(List<JunkInfo> junkItems) {
        LogUtil.log("Optimize", "generateJunkListToShow: " + junkItems.size());
        // Builds the header first when there is no list yet, so this can run without a prior
        // createDefaultList call.
        if (displayList == null || displayList.size() == 0) {
            createDefaultList();
        }
        // only junk of type 3 is listed, under the header item
        for (JunkInfo junk : junkItems) {
            switch (junk.getJunkId()) {
                case 3:
                    // The header's size grows by each child's size, e.g. 0 + 300 + 200 = 500;
                    // merging the same item twice counts its size twice.
                    mergeIntoParent(junk, headerInfo);
                    break;
            }
        }
        // Drops top-level nodes whose children list is null, then recomputes their selection from
        // the children.
        pruneEmptyNodes(allNodes);
        displayList = flattenVisibleNodes();
        return displayList;
    }

    private void addTopLevelItem(JunkInfo item, int strRes, boolean canExpand) {
        allNodes.add(item);
        item.setName(context.getString(strRes));
        item.setDepth(1);
        item.setSelected(2);
        item.setScanning(true);
        item.setCanExpand(canExpand);
    }

    private void mergeIntoParent(JunkInfo child, JunkInfo parent) {
        child.setDepth(2);
        // Children cannot expand, so flattenNodes never descends below them.
        child.setCanExpand(false);
        parent.setSize(parent.getSize() + child.getSize());
        parent.addChild(child);
    }

    private List<JunkListTreeNode> flattenVisibleNodes() {
        List<JunkListTreeNode> ret = new ArrayList<>();
        flattenNodes(ret, allNodes, 1);
        return ret;
    }

    /**
     * Depth-first preorder: a node is added, then its children if it has any, has positive depth
     * and can expand; recursion stops past depth 2. A header with two children flattens to
     * [header, c1, c2].
     */
    private void flattenNodes(List<JunkListTreeNode> currentList, List<JunkListTreeNode> nodes, int depth) {
        if (depth > 2) {
            return;
        }
        for (JunkListTreeNode node : nodes) {
            currentList.add(node);
            if (node.getChildren() != null && node.getDepth() > 0 && node.isCanExpand()) {
                flattenNodes(currentList, node.getChildren(), depth + 1);
            }
        }
    }

    public void animateRemoveItems() {
        // Runs displayList.size() repeats of 400 ms each after the first pass, removing the first
        // row on each repeat; with 3 rows the removals happen at about 400, 800 and 1200 ms and
        // the end listener fires at 1600 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(400L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Guards against the list having been emptied by other calls while the animation
                // runs.
                if (displayList.size() > 0) {
                    displayList.remove(0);
                    view.removeJunkAt(0);
                }
            }
        });
        animator.setRepeatCount(displayList.size());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endListener != null) {
                    endListener.onAnimationsFinished();
                }
            }
        });
        animator.start();
    }

    public void toggleExpand(JunkListTreeNode node) {
        int index = displayList.indexOf(node);
        index += 1;
        int depth = node.getDepth();


        // If the row after the node is missing or not deeper, the node is shown collapsed and is
        // expanded; otherwise collapsing starts from that deeper row.
        if (index >= displayList.size() || displayList.get(index).getDepth() <= depth) {
            expandChildren(node);
        } else {
            collapseNode(displayList.get(index), depth);
        }
    }

    /**
     * Removes rows from the given one onward while each is at least as deep as the row removed
     * before it. Tracing header(1), c1(2), c2(2), h2(1): c1 and c2 are removed, then h2 (1 < 2)
     * stops it. Either way ends with onViewResume.
     */
    private void collapseNode(JunkListTreeNode node, int depth) {
        int index = displayList.indexOf(node);
        int currentDepth = displayList.get(index).getDepth();
        if (currentDepth < depth) {
            view.onViewResume();
            return;
        }
        displayList.remove(index);
        if (index >= displayList.size()) {
            view.onViewResume();
        } else {
            collapseNode(displayList.get(index), currentDepth);
        }
    }

    /**
     * Inserts only the direct children right after the node, leaving displayList and the view
     * untouched when there are no children or the node cannot expand.
     */
    private void expandChildren(JunkListTreeNode node) {
        int index = displayList.indexOf(node);
        List<JunkListTreeNode> children = node.getChildren();
        if (children == null || !node.isCanExpand()) {
            return;
        }
        displayList.addAll(index + 1, children);
        view.onViewResume();
    }

    private void pruneEmptyNodes(List<JunkListTreeNode> nodes) {
        // Locks the list while removing through the iterator, so other code that locks the same
        // list cannot change it mid-loop.
        synchronized (nodes) {
            for (Iterator<JunkListTreeNode> iter = nodes.iterator(); iter.hasNext();) {
                if (iter.next().getChildren() == null) {
                    iter.remove();
                }
            }
        }
        updateSelectionStates(nodes);
    }

    // selection values: 0 none, 1 partial, 2 full
    private void updateSelectionStates(List<JunkListTreeNode> nodes) {
        synchronized (nodes) {
            for (JunkListTreeNode node : nodes) {
                List<JunkListTreeNode> children = node.getChildren();
                if (children == null) {
                    continue;
                }
                int selectedCount = 0;
                synchronized (children) {
                    for (JunkListTreeNode child : node.getChildren()) {
                        selectedCount += child.getSelected();
                    }
                }
                // Each child counts 0, 1 or 2, so a full sum means every child is fully selected.
                // Three children [2, 0, 2] sum to 4 < 6 and give 1; an empty children list sums to
                // 0 >= 0 and gives 2.
                if (selectedCount >= 2 * children.size()) {
                    node.setSelected(2);
                } else if (selectedCount <= 0) {
                    node.setSelected(0);
                } else {
                    node.setSelected(1);
                }
            }
        }
    }

    public void onScanStatusChanged(int scanStatus) {
        // Status 0 clears the scanning flag on every top-level node, 3 clears it on the header
        // only, and any other value changes nothing.
        switch (scanStatus) {
            case 0:
                for (JunkListTreeNode node : allNodes) {
                    node.setScanning(false);
                }
                break;
            case 3:
                headerInfo.setScanning(false);
                break;
        }

    }

    public void toggleSelection(JunkListTreeNode node) {
        // Any value other than 1 or 2 becomes fully selected; partly or fully selected becomes
        // unselected.
        if (node.getSelected() != 2 && node.getSelected() != 1) {
            node.setSelected(2);
        } else {
            node.setSelected(0);
        }
        // Parents are recomputed before children are overwritten, using the node's new value;
        // children then copy it down the whole subtree.
        updateParentSelection(node);
        updateChildSelection(node);
        view.onViewResume();
    }

    private void updateParentSelection(JunkListTreeNode node) {
        // Walks up until a node has no parent, recomputing each ancestor with the same rule as
        // updateSelectionStates.
        JunkInfo parent = (JunkInfo) node.getParent();
        if (parent == null) {
            return;
        }
        int selectedCount = 0;
        List<JunkListTreeNode> children = parent.getChildren();
        if (children != null) {
            synchronized (children) {
                for (JunkListTreeNode child : children) {
                    selectedCount += child.getSelected();
                }
            }
            if (selectedCount >= 2 * children.size()) {
                parent.setSelected(2);
            } else if (selectedCount <= 0) {
                parent.setSelected(0);
            } else {
                parent.setSelected(1);
            }
        }
        updateParentSelection(parent);
    }

    private void updateChildSelection(JunkListTreeNode node) {
        List<JunkListTreeNode> children = node.getChildren();
        if (children == null) {
            return;
        }
        synchronized (children) {
            for (JunkListTreeNode child : children) {
                child.setSelected(node.getSelected());
                updateChildSelection(child);
            }
        }

    }

    public int getVisibleCount() {
        // Returns 0 before any list has been built.
        if (displayList == null) {
            return 0;
        }
        return displayList.size();
    }

    public void setEndListener(AnimationEndListener listener) {
        endListener = listener;
    }

    public interface AnimationEndListener {
        void onAnimationsFinished();
    }
}
