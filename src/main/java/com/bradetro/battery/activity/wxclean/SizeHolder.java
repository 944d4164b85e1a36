/*
 * Immutable event holding one size, passed to the view on deletion.
 */
package com.bradetro.battery.activity.wxclean;

public class SizeHolder {

    private long size;

    public long getSize() {return size;}

    public SizeHolder(long size) {this.size = size;}
}
