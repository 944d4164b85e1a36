/*
 * Holds integer start and end values; start has a getter and setter, end only a setter.
 */
package com.bradetro.battery.entity.event;

public class Range {
    private int start;
    private int end;

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
