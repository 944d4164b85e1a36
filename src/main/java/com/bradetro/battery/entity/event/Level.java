/*
 * Holds one integer level, set through a setter with no getter.
 */
package com.bradetro.battery.entity.event;

public class Level {
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
