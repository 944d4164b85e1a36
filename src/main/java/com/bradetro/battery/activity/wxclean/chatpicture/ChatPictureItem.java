/*
 * Holds one picture's file path and a selection flag; only the flag changes after construction,
 * and with no stored size the adapter reads sizes from the file itself.
 */
package com.bradetro.battery.activity.wxclean.chatpicture;

public class ChatPictureItem {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ChatPictureItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Prints the fields under the ChatPictureBean label, reporting selected as selectStatus.
        return "ChatPictureBean{" +
                "path='" + path + '\'' +
                ", selectStatus=" + selected +
                '}';
    }
}
