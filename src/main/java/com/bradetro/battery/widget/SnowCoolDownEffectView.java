/*
 * Overlays seven falling, fading snowflake drawables on top of a LinearLayout's children. Flake
 * alphas, sizes and start positions come from parallel seven-entry arrays; after inflation
 * createSnowflakes builds each flake with a randomised fall distance. While the window is visible,
 * a looping two-second animator feeds its 0-to-1 fraction to every flake, which moves its bounds
 * and lowers its alpha, then invalidates. dispatchDraw draws the flakes after the children, and
 * hiding the window cancels the loop.
 */
package com.bradetro.battery.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

public class SnowCoolDownEffectView extends LinearLayout {

    private Bitmap snowBitmap;
    /**
     * Entry i of alphas, sizes and positions together describes flake i, and createSnowflakes
     * reads indices 0 to 6, so all three arrays need seven entries; alphas are 0 to 255 values.
     */
    private int[] alphas = new int[]{204, 102, 255, 102, 255, 255, 153};
    private int[] sizes = new int[]{DensityUtil.dpToPx(20), DensityUtil.dpToPx(16), DensityUtil.dpToPx(28), DensityUtil.dpToPx(20), DensityUtil.dpToPx(28), DensityUtil.dpToPx(18), DensityUtil.dpToPx(28)};
    /**
     * Start points in pixels converted from dp: x is the flake's left edge, y its top at the start
     * of every cycle.
     */
    private Point[] positions = new Point[]{
            new Point(DensityUtil.dpToPx(44), DensityUtil.dpToPx(178)),
            new Point(DensityUtil.dpToPx(24), DensityUtil.dpToPx(232)),
            new Point(DensityUtil.dpToPx(58), DensityUtil.dpToPx(264)),
            new Point(DensityUtil.dpToPx(122), DensityUtil.dpToPx(344)),
            new Point(DensityUtil.dpToPx(280), DensityUtil.dpToPx(160)),
            new Point(DensityUtil.dpToPx(314), DensityUtil.dpToPx(232)),
            new Point(DensityUtil.dpToPx(278), DensityUtil.dpToPx(292))};
    private List<SnowFlake> snowflakes = new ArrayList<>();
    private ValueAnimator animator;
    /**
     * The fall distance is baseDelay plus a random share of randomDelayRange, so each flake falls
     * between 40 and 60 dp in pixels.
     */
    private static final int randomDelayRange = DensityUtil.dpToPx(20);
    private static final int baseDelay = DensityUtil.dpToPx(40);


    public SnowCoolDownEffectView(Context context) {
        super(context);
        loadBitmap(null, 0);
    }

    public SnowCoolDownEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap(attrs, 0);
    }

    public SnowCoolDownEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap(attrs, defStyleAttr);
    }

    private void loadBitmap(AttributeSet attrs, int defStyleAttr) {
        // One bitmap is decoded and shared by all seven drawables built from it.
        snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cpu_snow);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The flakes exist only after inflation completes; a view that is never inflated from XML
        // gets none.
        createSnowflakes();
    }

    private void createSnowflakes() {
        for (int i = 0; i < 7; i++) {
            // Each flake gets its own drawable so it can carry its own bounds and alpha; mutate in
            // update keeps an alpha change from spreading through shared state.
            Drawable drawable = new BitmapDrawable(getResources(), snowBitmap);
            // Flake 0 starts at y = 178 dp and ends at 178 + 40 + [0, 20) dp, somewhere from 218
            // to 238 dp, truncated to whole pixels by the cast.
            SnowFlake snowFlake = new SnowFlake(drawable, alphas[i], sizes[i], positions[i].x, positions[i].y, (int) (positions[i].y + Math.random() * randomDelayRange + baseDelay));
            snowflakes.add(snowFlake);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The flakes are drawn after super.dispatchDraw so they appear over the children.
        drawSnowflakes(canvas);
    }

    private void drawSnowflakes(Canvas canvas) {
        for (SnowFlake snowFlake : snowflakes) {
            snowFlake.draw(canvas);
        }
    }

    private void startAnimation() {
        // Any running loop is cancelled first, so repeated visibility changes never leave two
        // animators updating the same flakes.
        stopAnimation();
        // A 0-to-1 fraction over 2000 ms that restarts forever, so every flake snaps back to its
        // start position and full alpha at each cycle.
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(2000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (SnowFlake snowFlake : snowflakes) {
                    snowFlake.update(value);
                }
                // invalidate leads to dispatchDraw, which redraws every flake at the bounds update
                // just set.
                invalidate();
            }
        });
        if (animator.isRunning()) {
            animator.end();
        }
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The animation runs only while the window is visible and is cancelled for any other
        // visibility.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * One flake: a drawable plus its starting alpha, square size, left edge and vertical start and
     * end. Its bounds and alpha are set only by update.
     */
    private class SnowFlake {
        private Drawable drawable;
        private int alpha;
        private int x;
        private int startY;
        private int endY;
        private int size;

        public SnowFlake(Drawable drawable, int alpha, int size, int x, int startY, int endY) {
            this.drawable = drawable;
            this.alpha = alpha;
            this.size = size;
            this.x = x;
            this.startY = startY;
            this.endY = endY;
        }

        private void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        // Moves the flake down and fades it out as t goes from 0 to 1
        public void update(float t) {
            // Linear interpolation: startY 100, endY 150 and t 0.4 give y = 120. The alpha falls
            // linearly to 0, so alpha 204 at t 0.5 becomes 102.
            int y = (int) (startY + (endY - startY) * t);
            drawable.setBounds(x, y, x + size, y + size);
            drawable.mutate().setAlpha((int) (alpha * (1 - t)));
        }
    }

}
