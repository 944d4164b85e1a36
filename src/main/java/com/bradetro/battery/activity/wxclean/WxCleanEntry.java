/*
 * Pairs an integer index with a text label set once in the constructor; only getIndex exposes a
 * value.
 */
package com.bradetro.battery.activity.wxclean;

public class WxCleanEntry {

    private int index;
    private String label;


    public WxCleanEntry(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }
}
