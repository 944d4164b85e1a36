package com.bradetro.battery.entity.process.info;

/**
 * Wraps one integer index set in the constructor and exposed read-only.
 */
public class Slot {
    private int index;

    public Slot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
