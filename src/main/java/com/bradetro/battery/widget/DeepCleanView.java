/*
 * Tracks the lifetime of a drawing surface for a deep-clean animation. Whenever the surface size
 * is reported, it loads a dark circle, a light circle and a fan drawable and centres them
 * horizontally. Callers pass in progress values and switch drawing on or off, which posts or
 * removes a runnable on a main-thread handler. Destroying the surface removes that runnable as
 * well.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

public class DeepCleanView extends SurfaceView implements SurfaceHolder.Callback {
	public interface AppStateListener {

	}
	private AppStateListener stateListener;
	private Context context;

	private boolean surfaceReady;
	/**
	 * Holds the full surface width from surfaceChanged, not a midpoint; the bounds calculations
	 * halve it themselves.
	 */
	private int centerX;
	private int viewHeight;
	private int circleSize;
	private float progressAngle;
	private float circleProgressDelta;

	private Drawable darkCircle;
	private Drawable lightCircle;
	private Drawable fanDrawable;

	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable drawRunnable;

	private void loadResources(Context context) {
		circleSize = context.getResources().getDimensionPixelSize(R.dimen.deep_clean_anim_cicle_size);
		darkCircle = context.getResources().getDrawable(R.drawable.deep_clean_circle_dark);
		// Centres a circleSize-wide box at the top of the view: a width of 1080 and a size of 600
		// give left 240 and right 840.
		darkCircle.setBounds((centerX - circleSize) / 2, 0, (centerX + circleSize) / 2, circleSize);
		lightCircle = context.getResources().getDrawable(R.drawable.deep_clean_circle_light);
		lightCircle.setBounds((centerX - circleSize) / 2, 0, (centerX + circleSize) / 2, circleSize);
		fanDrawable = context.getResources().getDrawable(R.drawable.deep_clean_fan);
		int fanWidth = context.getResources().getDimensionPixelSize(R.dimen.deep_clean_anim_fan_size);
		Rect circleRect = lightCircle.getBounds();

		// Centres the fan inside the circle's box. A fan of 200 in a 600-high circle gives top 200
		// and bottom 400, with the same horizontal centring as the circles.
		fanDrawable.setBounds((centerX - fanWidth) / 2, (circleRect.height() - fanWidth) / 2, (centerX + fanWidth) / 2, (circleRect.height() + fanWidth) / 2);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.debug("sh", "surfaceCreated");
		surfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.debug("sh", "surfaceChanged:[" + width + ", " + height + "]");
		centerX = width;
		viewHeight = height;
		// Reloads and repositions every drawable on each size change, because all of their bounds
		// depend on the new width.
		loadResources(getContext());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.debug("sh", "surfaceDestroyed");
		surfaceReady = false;
		// Drops any pending draw so that none runs after the surface is gone.
		handler.removeCallbacks(drawRunnable);
	}

	public void setProgress(float gvProgress) {
		// Converts a fraction of a full turn to degrees, e.g. 0.25 becomes 90.
		progressAngle = gvProgress * 360;
	}

	public void setCircleProgressDelta(float progress){
		this.circleProgressDelta = progress;
	}

	public void setOnAppStateChangedListener(AppStateListener gLsistener) {
		this.stateListener = gLsistener;
	}

	public void setDrawState(boolean animation) {
		surfaceReady = true;
		if (animation) {
			handler.post(drawRunnable);
		} else {
			handler.removeCallbacks(drawRunnable);
		}
	}

	protected DeepCleanView() {
		super(null);
	}
}
