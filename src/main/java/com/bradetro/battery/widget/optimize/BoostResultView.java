/*
 * setAdVisible maps true to VISIBLE and false to GONE, so a hidden result area takes no layout
 * space.
 */
package com.bradetro.battery.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The boost screen's result-ad area: it shows only while its ad is shown.
 */
public class BoostResultView extends RelativeLayout {

    public BoostResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdVisible(boolean adVisible) {
        setVisibility(adVisible ? VISIBLE : GONE);
    }
}
