/*
 * Adds no behaviour to RelativeLayout and defines only the inflation constructor, so its children
 * come from layout XML.
 */
package com.bradetro.battery.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The boost screen's animation area: it holds the icon that slides in and the centre animation,
 * which BoostAnimator drives.
 */
public class BoostAnimationView extends RelativeLayout {

    public BoostAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
