/*
 * Formats an int's absolute value with at least two digits; e.g. 7 and -7 give "07", 123 stays
 * "123".
 */
package com.bradetro.battery.util;

public class PaddedNumberFormat {
	public static String formatTwoDigits(int value) {
		value = Math.abs(value);
		if (value < 10) {
			return "0" + value;
		}
		return String.valueOf(value);
	}
}
