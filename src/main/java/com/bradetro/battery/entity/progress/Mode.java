package com.bradetro.battery.entity.progress;

/**
 * Holds one integer mode value, settable but with no getter.
 */
public class Mode {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }
}
