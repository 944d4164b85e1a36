package com.bradetro.battery.activity.main;

import com.bradetro.battery.activity.Marker;

/**
 * A main-screen page that gives the colours the screen draws behind it, bound to its presenter P.
 */
public interface ColorProvider<P extends Marker> {
    int getDarkColor();

    int getLightColor();

    void bindPresenter(Marker presenter);
}
