/*
 * Draws a hand image inside the view at an offset, faded by a stored alpha. onLayout sizes the
 * hand and resets its position to the top-left. It also stores how far the hand can travel within
 * the view. onDraw shows the hand only while enabled and animating are both true.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

public class ClickHandView extends View {
	private Drawable handDrawable;
	private float offsetX, maxOffsetX, startOffsetX;
	private float offsetY, maxOffsetY, startOffsetY;
	private AnimationDoCallback animationDoCallback;
	private float maxAlpha = 255.0f;
	private float minAlpha = 0.0f;
	private float alpha = 255.0f;
	private boolean animating = false;
	private boolean enabled = true;

	public ClickHandView(Context context) {
		super(context);
		loadResources();
	}

	public ClickHandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	public ClickHandView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadResources();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The hand is 26 by 40 dp; its travel range is the view size minus the hand size, so a 200
		// px wide view and a 52 px wide hand give maxOffsetX 148.
		int handDrawableWidth = DensityUtil.dpToPx(26.0f);
		int handDrawableHeight = DensityUtil.dpToPx(40.0f);
		handDrawable.setBounds(0, 0, handDrawableWidth, handDrawableHeight);
		
		startOffsetX = offsetX = 0;
		maxOffsetX = right - left - handDrawableWidth;
		startOffsetY = offsetY = 0;
		maxOffsetY = bottom - top - handDrawableHeight;
	}

	private void loadResources() {
		// DensityUtil is set up here, before onLayout uses dpToPx.
		DensityUtil.init(getContext());
		handDrawable = getResources().getDrawable(R.drawable.click_hand);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		// The alpha and the offset are applied even when the draw is skipped; the canvas is
		// restored either way.
		handDrawable.setAlpha((int) alpha);
		canvas.translate(offsetX, offsetY);
		if (enabled && animating) {
			handDrawable.draw(canvas);
		}

		canvas.restore();
	}

	public void setAnimationDo(AnimationDoCallback animationDoCallback) {
		this.animationDoCallback = animationDoCallback;
	}

	public interface AnimationDoCallback {
	}
}
