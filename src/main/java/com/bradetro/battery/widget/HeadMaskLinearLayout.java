package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeadMaskLinearLayout extends LinearLayout {
	
	public HeadMaskLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this flag, getChildDrawingOrder is never consulted.
		setChildrenDrawingOrderEnabled(true);
	}

	// draws children in reverse order so earlier children appear on top
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return childCount-1 - i;
	}

}
