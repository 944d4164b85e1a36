/*
 * Declares an enum of six value kinds: integer, long, double, string, datetime and boolean.
 */
package com.bradetro.battery.entity;

public class DataTypes {

    public enum Type2 {
        TYPE_INTEGER, TYPE_LONG, TYPE_DOUBLE, TYPE_STRING, TYPE_DATETIME, TYPE_BOOLEAN;
    }
}
