/*
 * Immutable box for a single int, set once at construction and read through getValue.
 */
package com.bradetro.battery.engine.deepclean.state;

public class ValueHolder {

    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
