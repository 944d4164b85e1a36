/*
 * Holds a count fixed at construction, plus label and value strings. The label has no setter, so
 * it stays null.
 */
package com.bradetro.battery.entity.item;

public class Item {
    private int count;
    private String label;
    private String value;

    public Item(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }
}
