/*
 * Converts instants between time zones by keeping the wall-clock reading fixed.
 */
package com.cs.bd.utils;

import java.util.TimeZone;

/**
 * Time helpers of the ad SDK.
 */
public class AdTimer {

    /**
     * The time whose wall clock in the target zone reads what time's wall clock read in the
     * source zone.
     */
    public static long convertTimeZone(long time, TimeZone from, TimeZone to) {
        // Both offsets are taken at the input instant. For example, noon in UTC+8 is 04:00 UTC;
        // adding 8 h and subtracting 0 gives 12:00 UTC.
        return time + from.getOffset(time) - to.getOffset(time);
    }
}
