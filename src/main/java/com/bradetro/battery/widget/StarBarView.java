/*
 * Inflates the star_bar_view layout and adds it to this LinearLayout as a wrap-content child,
 * keeping references to the five star ImageViews it finds by id. Both constructors run the same
 * initViews, so a bar built in code and one inflated from XML end up with the same structure.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tool.powercleanx.R;

public class StarBarView extends LinearLayout {

    private Context context;
    private LinearLayout starContainer;
    private ImageView firstStarView;
    private ImageView secondStarView;
    private ImageView thirdStarView;
    private ImageView fourthStarView;
    private ImageView fifthStarView;
    private float scale = 1.0F;
    private float offset = 0.0F;

    public StarBarView(Context context) {
        super(context);
        initViews();
    }

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        context = getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a null parent the layout root's own layout parameters are not applied; the
        // wrap-content params passed to addView below take their place.
        starContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.star_bar_view, null);
        // The inflated root must be a LinearLayout that holds all five star ids, or the casts and
        // lookups here fail.
        firstStarView = (ImageView) starContainer.findViewById(R.id.star01_iv);
        secondStarView = (ImageView) starContainer.findViewById(R.id.star02_iv);
        thirdStarView = (ImageView) starContainer.findViewById(R.id.star03_iv);
        fourthStarView = (ImageView) starContainer.findViewById(R.id.star04_iv);
        fifthStarView = (ImageView) starContainer.findViewById(R.id.star05_iv);

        addView(starContainer, params);
    }
}
