/*
 * Draws a CheckBox as a sliding toggle. A wide bar bitmap shows through a frame-sized window whose
 * offset follows the slider, with its alpha cut by a mask. The frame, the slider and a pressed
 * overlay are drawn on top, and the overlay fades in as the slider moves right. Dragging moves the
 * slider directly. A tap, release or cancel instead starts a handler animation stepped every 16
 * ms, which runs until the slider reaches an end, then sets the checked state and notifies the
 * listener. setChecked snaps the slider to an end without animating.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

/**
 * A toggle button view with an animated sliding bar.
 *
 */
public class SwitchView extends CheckBox {
	public interface OnCheckedChangedListener {
		public void onCheckedChanged(boolean isChecked);
	}

	private class SliderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_ANIMATE:
				stepAnimation();
				break;
			}
		}
	}

	private static final int WHAT_ANIMATE = 1000;

	private int touchSlop;
	private boolean pressed;
	private int downX, downStartX;

	private boolean dragged;

	private BitmapDrawable frameDrawable;
	private BitmapDrawable sliderDrawable;
	private BitmapDrawable pressedOverlay;
	private BitmapDrawable pressedSliderCopy;
	private int frameWidth;
	private int frameHeight;
	private int sliderWidth;
	private int sliderHeight;

	private int[] barPixels;
	private Bitmap barBitmap;
	private int[] maskPixels;

	private int sliderX;	// in pixel
	private int maxSlide;
	private float sliderAlpha = 255;
	private float whiteAlpha = 0;
	private BitmapDrawable currentSlider;

	private boolean animating;
	private float velocity;
	/**
	 * Total pixels accumulated since startAnimation. Each frame passes this whole total to
	 * moveSlider, so the steps grow as the animation runs.
	 */
	private float moveDistance;
	private long lastFrameTime;
	private long nextFrameTime;
	private Handler animHandler;
	private OnCheckedChangedListener listener;

	public SwitchView(Context context) {
		super(context);
		initResources();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initResources();
	}

	public void animateOff() {
		startAnimation(-150);
		invalidate();
	}

	public void animateOn() {
		startAnimation(150);
		invalidate();
	}

	public void animateToggle() {
		if (isChecked()) {
			animateOff();
		} else {
			animateOn();
		}
	}

	private void initResources() {
		setDrawingCacheEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		// Rounds 6dp to pixels, e.g. density 2 gives 12.
		touchSlop = (int) (density * 6 + 0.5F);

		frameDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.switch_view_frame);
		sliderDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.switch_view_slider);
		pressedOverlay = (BitmapDrawable) getResources().getDrawable(
				R.drawable.switch_view_slider_pressed);
		pressedSliderCopy = (BitmapDrawable) getResources().getDrawable(
				R.drawable.switch_view_slider_pressed);

		frameWidth = frameDrawable.getIntrinsicWidth();
		frameHeight = frameDrawable.getIntrinsicHeight();
		sliderHeight = sliderDrawable.getIntrinsicHeight();
		currentSlider = sliderDrawable;

		// Capping the slider at the frame width keeps maxSlide at zero or above.
		sliderWidth = Math.min(frameWidth, sliderDrawable.getIntrinsicWidth());
		maxSlide = frameWidth - sliderWidth;
		// Centres the frame vertically within the slider height: a slider of 40 and a frame of 30
		// give top 5 and bottom 35.
		frameDrawable.setBounds(0, (sliderHeight - frameHeight) / 2,
				frameWidth, (sliderHeight + frameHeight) / 2);

		maskPixels = new int[frameWidth * frameHeight];
		Bitmap temp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.switch_view_mask)).getBitmap();
		// Scaled to the frame size so that mask index i lines up with bar pixel i in rows of
		// frameWidth.
		temp = Bitmap.createScaledBitmap(temp, frameWidth, frameHeight, false);
		temp.getPixels(maskPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);

		barPixels = new int[frameWidth * sliderHeight];
		Bitmap ref = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.switch_view_bar)).getBitmap();
		// The bar is frameWidth + maxSlide wide, so a frameWidth window fits at any offset from 0
		// to maxSlide. A frame of 100 and a slider of 40 give a 160-wide bar and offsets 0 to 60.
		barBitmap = Bitmap.createScaledBitmap(ref, frameWidth * 2 - sliderWidth,
				frameHeight, true);

		animating = false;
		animHandler = new SliderHandler();
		velocity = 150;	// pixels per second
		listener = null;
	}

	private void stepAnimation() {
		if (animating) {
			updateOffset();
			moveSlider((int) moveDistance);

			// Continues only while the slider is strictly between the ends. An animation that
			// starts at an end clamps on its first step and finishes at once.
			if (sliderX > 0 && sliderX < maxSlide) {
				// Keeps a fixed 16 ms grid on the uptime clock that sendMessageAtTime uses.
				nextFrameTime += 16;
				animHandler.sendMessageAtTime(
						animHandler.obtainMessage(WHAT_ANIMATE),
						nextFrameTime);
			} else {
				animHandler.removeMessages(WHAT_ANIMATE);
				animating = false;
				// The final position decides the state, and the listener is told only here, at the
				// end of an animation.
				setChecked(sliderX >= maxSlide);
				if (listener != null) {
					listener.onCheckedChanged(isChecked());
				}
			}
		}
	}

	private void applyMask(int w, int h, int[] pixels) {
		for (int i = w * h - 1; i >= 0; --i) {
			// ANDs the top byte with pixel alpha times mask alpha over 255 and leaves the colour
			// bits unchanged. An opaque bar pixel under mask alpha 128 gets alpha 255*128/255 =
			// 128.
			pixels[i] &= (((pixels[i] >>> 24) * (maskPixels[i] >>> 24) / 255) << 24) + 0xFFFFFF;
		}
	}

	private void drawBar(Canvas canvas) {
		// A slider at 0 shows the bar from offset maxSlide, and a slider at maxSlide shows it from
		// offset 0, so the bar scrolls with the slider.
		int offset = maxSlide - sliderX;
		barBitmap.getPixels(barPixels, 0, frameWidth, offset, 0, frameWidth,
				frameHeight);
		applyMask(frameWidth, frameHeight, barPixels);

		canvas.drawBitmap(barPixels, 0, frameWidth, 0,
				(sliderHeight - frameHeight) / 2, frameWidth, sliderHeight,
				true, null);
	}

	/**
	 * Advances the travelled distance by the velocity over the time elapsed
	 * since the last frame.
	 */
	private void updateOffset() {
		long currentTime = SystemClock.uptimeMillis();
		// Elapsed seconds times velocity: 32 ms at 150 adds 4.8 pixels.
		float delta = (currentTime - lastFrameTime) / 1000.0f;
		moveDistance += delta * velocity;
		lastFrameTime = currentTime;
	}

	private void startAnimation(float velocity) {
		animating = true;
		moveDistance = 0;
		this.velocity = velocity;
		lastFrameTime = SystemClock.uptimeMillis();
		nextFrameTime = lastFrameTime + 16;
		// Clears any queued frame so that only one chain of frames runs.
		animHandler.removeMessages(WHAT_ANIMATE);
		animHandler.sendMessageAtTime(
				animHandler.obtainMessage(WHAT_ANIMATE), nextFrameTime);
	}

	/**
	 * Moves the slider with certain delta. Keep the slider in range
	 * [0, maxSlide].
	 *
	 * @param delta horizontal offset in pixels
	 */
	private void moveSlider(int delta) {
		sliderX += delta;
		if (sliderX < 0) {
			sliderX = 0;
		} else if (sliderX > maxSlide) {
			sliderX = maxSlide;
		}

		// Scales the fraction of travel to 0..255: sliderX 30 with maxSlide 60 gives 127.5 for
		// both alphas.
		whiteAlpha = (float) sliderX / maxSlide * 255;
		sliderAlpha = 255 - whiteAlpha;

		LogUtil.debug("moveSlider", "mSliderAlpa: " + sliderAlpha + " mWhiteSliderAlpa: " + whiteAlpha);

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and always takes the frame width and the slider height.
		setMeasuredDimension(frameWidth, sliderHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBar(canvas);
		frameDrawable.draw(canvas);

		sliderDrawable.setBounds(sliderX, 0, sliderWidth + sliderX, sliderHeight);

		// The overlay is drawn over the plain slider and grows more opaque as the slider moves
		// right.
		pressedOverlay.setAlpha((int)whiteAlpha);
		pressedOverlay.setBounds(sliderX, 0, sliderWidth + sliderX, sliderHeight);
		sliderDrawable.draw(canvas);
		pressedOverlay.draw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {	// do nothing when disabled
			return false;
		}

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		Rect sliderRect = new Rect(sliderX, 0, sliderX + sliderWidth,
				sliderHeight);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (sliderRect.contains(x, y)) {
				pressed = true;
				invalidate();
			} else {
				pressed = false;
			}

			downX = downStartX = x;
			dragged = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (pressed) {
				// Moves by the change since the previous event, not since the down event.
				moveSlider(x - downX);
				downX = x;
				// Once past the slop, the gesture counts as a drag and the parent is asked not to
				// take further events.
				if (Math.abs(x - downStartX) >= touchSlop) {
					dragged = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture sends the slider back toward the current checked state.
			if (isChecked()) {
				animateOn();
			} else {
				animateOff();
			}
			pressed = false;
			dragged = false;
			break;

		case MotionEvent.ACTION_UP:
			if (pressed) {
				if (!dragged) {
					animateToggle();
				} else {
					// A drag settles at the halfway point, rounding down: with maxSlide 60,
					// position 30 goes off and 31 goes on.
					if (sliderX >= 0 && sliderX <= maxSlide / 2) {
						animateOff();
					} else {
						animateOn();
					}
				}
			} else {
				// A tap that starts outside the slider also toggles.
				animateToggle();
			}
			pressed = false;
			dragged = false;
			break;
		}

		// Consumes every event while enabled so the whole gesture arrives here.
		return true;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// frameWidth - sliderWidth equals maxSlide, so a checked switch puts the slider at the
		// right end and sets the alphas to 255 or 0 to match.
		sliderX = checked ? frameWidth - sliderWidth : 0;
		whiteAlpha = (float)sliderX / (float)(frameWidth - sliderWidth) * 255;
		sliderAlpha = 255 - whiteAlpha;

		invalidate();
	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
		listener = l;
	}
}
