/*
 * Abstract base for statistics entries that hold an integer key.
 */
package com.bradetro.battery.usage;

public abstract class StatsEntry {
    private int key;
    public void setKey(int key) {
        this.key = key;
    }
}
