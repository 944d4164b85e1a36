/*
 * Declares an empty class; it has no members and no behaviour.
 */
package com.bradetro.battery.activity.wxclean;

public class WxCleanSpareB {
}
