/*
 * Describes one junk entry in the cleaner's tree list. It extends the tree node with a display
 * name, a size in bytes, a junk kind id, an owning package, an icon and the file paths that make
 * up the entry. The path list starts empty and only grows through addPath. Callers may also change
 * it through the list returned by getPaths.
 */
package com.bradetro.battery.entity.model.optimize;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One junk entry: a name, a size in bytes, the kind of junk (junk id), the package it belongs to
 * and the paths that make it up.
 */
public class JunkInfo extends JunkListTreeNode {
    private String name;
    private long size;
    private int junkId;
    private String pkgName;
    private Drawable icon;
    /**
     * Final and created up front, so getPaths never returns null.
     */
    private final List<String> paths = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getJunkId() {
        return junkId;
    }

    public void setJunkId(int junkId) {
        this.junkId = junkId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void addPath(String path) {
        // Duplicates are kept; adding the same path twice lists it twice.
        paths.add(path);
    }

    /**
     * The live list, so callers may remove paths from it.
     */
    public List<String> getPaths() {
        return paths;
    }
}
