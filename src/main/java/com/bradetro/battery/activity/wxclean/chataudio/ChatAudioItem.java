/*
 * Holds one audio file's path, display name and stored size, plus a selection flag that is the
 * only field changed after construction.
 */
package com.bradetro.battery.activity.wxclean.chataudio;

public class ChatAudioItem {
    private String path;
    private boolean selected;
    private String name;
    /**
     * Fixed at construction; the adapter displays it, but the size total is computed from the file
     * on disk instead.
     */
    private long size;

    public ChatAudioItem(String path, boolean selected, String name, long size) {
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
        // Prints the fields under the ReceiveFileBean label, reporting selected as selectStatus.
        return "ReceiveFileBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selected +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }
}
