/*
 * Holds one received file's path, display name and size, all fixed at construction. Its selected
 * flag is the only field that changes, and the adapter's checkbox sets it through setSelected.
 */
package com.bradetro.battery.activity.wxclean.receiveflie;

public class ReceiveFileBean {
    private String path;
    private boolean selected;
    private String name;
    /**
     * The size given by the caller. The adapter displays it, but adds File.length() to the totals.
     */
    private long size;

    public ReceiveFileBean(String path, boolean selected, String name, long size) {
        this.path = path;
        this.selected = selected;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        // The selected flag appears as selectStatus in this output.
        return "ReceiveFileBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selected +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }
}
