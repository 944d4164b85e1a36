/*
 * Two parallel arrays hold each window's sum and its start time. add rolls over any expired window
 * and then adds to all slots. get reports zero for an expired window without clearing it. Both
 * methods are synchronized, so threads may share one counter.
 */
package com.bradetro.battery.util;

/**
 * A sum kept over several time windows at once: slot 0 holds everything added, slot 1 what was
 * added in the current minute, slot 2 in the current hour and slot 3 in the current day. A window
 * starts with the first add after the previous one ran out.
 */
public class StatCounter {

    private static final long[] WINDOWS = {Long.MAX_VALUE, 60 * 1000L, 60 * 60 * 1000L, 24 * 60 * 60 * 1000L};

    private final long[] sums = new long[WINDOWS.length];
    private final long[] starts = new long[WINDOWS.length];

    public synchronized void add(long value) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < WINDOWS.length; i++) {
            // starts begin at 0, so the first add opens every window. For example, adding 5 at 0 s
            // and 3 at 30 s gives slot 1 a sum of 8, and adding 2 at 70 s restarts it at 2.
            if (i > 0 && now - starts[i] >= WINDOWS[i]) {
                starts[i] = now;
                sums[i] = 0;
            }
            sums[i] += value;
        }
    }

    /**
     * @param index the slot: 0 all, 1 this minute, 2 this hour, 3 this day
     * @return the sum in that window, 0 once the window ran out
     */
    public synchronized long get(int index) {
        if (index > 0 && System.currentTimeMillis() - starts[index] >= WINDOWS[index]) {
            return 0;
        }
        return sums[index];
    }
}
