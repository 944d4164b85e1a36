/*
 * Wraps one integer position fixed at construction and readable through a getter, with no setter.
 */
package com.bradetro.battery.entity.process;

/**
 * 游标
 *
 */
public class Cursor2 {
    private int position;

    public Cursor2(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
