/*
 * Builds the junk list's tree one node at a time. addChild is the only way to link nodes and sets
 * both directions of the link. Depth, selection state, the scanning flag and whether the node can
 * expand are plain fields that the list code sets and reads. Depth is never derived from the
 * parent, so callers must set it themselves when they build the tree.
 */
package com.bradetro.battery.entity.model.optimize;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the junk list tree: its depth, its children, its parent and the state the list shows
 * for it. The selection state uses the IndeterminateCheckbox values: 0 none, 1 partial, 2 all.
 */
public class JunkListTreeNode {
    /**
     * Created lazily, so a leaf has no list at all. Callers must check for null before iterating.
     */
    private List<JunkListTreeNode> children;
    /**
     * Set only by addChild. A root node keeps null.
     */
    private JunkListTreeNode parent;
    private int depth;
    /**
     * Holds one of the three checkbox values 0, 1 or 2 described above.
     */
    private int selected;
    private boolean scanning;
    private boolean canExpand;

    /**
     * Null until the first child is added.
     */
    public List<JunkListTreeNode> getChildren() {
        return children;
    }

    public JunkListTreeNode getParent() {
        return parent;
    }

    /**
     * Appends the child and makes this node its parent.
     */
    public void addChild(JunkListTreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        // When a node is added to a second parent, it stays in the first parent's list while its
        // parent link points to the second.
        child.parent = this;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }
}
