/*
 * Forces indeterminate mode in its constructor, so the bar spins with no progress value whatever
 * its layout attributes set.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round spinner shown while a part of a scan is still running.
 */
public class MaterialCircleProgressBar extends ProgressBar {

    public MaterialCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
