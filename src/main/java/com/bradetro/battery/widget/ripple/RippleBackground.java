/*
 * opacity is the only animated state. enter and exit both go through fadeTo, which replaces any
 * running fade, and each step asks the helper to redraw. The radius follows the same rule as
 * Ripple's, so with no fixed radius the shade covers the whole bounds.
 */
package com.bradetro.battery.widget.ripple;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The pressed or focused shade of a RippleHelper: a circle over the hotspot bounds that fades in
 * on enter and out on exit. It draws on a canvas the helper has moved to the centre of the bounds.
 */
class RippleBackground {

    private static final long ENTER_DURATION = 80;
    private static final long EXIT_DURATION = 200;

    private final RippleHelper owner;
    private final Rect bounds;

    private int fixedRadius = -1;
    private float outerRadius;
    private float opacity;

    private ValueAnimator animator;

    RippleBackground(RippleHelper owner, Rect bounds) {
        this.owner = owner;
        this.bounds = bounds;
    }

    /**
     * @param radius the radius to cover, or -1 to cover the bounds
     * @param density the display density (the shade does not move, so it is not needed)
     */
    void setup(int radius, float density) {
        this.fixedRadius = radius;
        onHotspotBoundsChanged();
    }

    void onHotspotBoundsChanged() {
        if (fixedRadius != -1) {
            outerRadius = fixedRadius;
        } else {
            float halfWidth = bounds.width() / 2f;
            float halfHeight = bounds.height() / 2f;
            outerRadius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
        }
    }

    /**
     * @param focused whether it enters for focus alone; it then shows at once, without fading in
     */
    void enter(boolean focused) {
        fadeTo(1f, focused ? 0 : ENTER_DURATION);
    }

    void exit() {
        fadeTo(0f, EXIT_DURATION);
    }

    private void fadeTo(float target, long duration) {
        if (animator != null) {
            // Cancelling first stops the old fade from writing opacity alongside the new one. The
            // new fade starts from the current opacity, so an exit during the 80 ms enter fades
            // out from the level already reached.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(opacity, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                opacity = (float) animation.getAnimatedValue();
                owner.invalidateCallback();
            }
        });
        animator.start();
    }

    boolean isVisible() {
        return opacity > 0;
    }

    boolean shouldDraw() {
        // Unlike isVisible, this also needs a positive radius, so empty bounds with no fixed
        // radius are not drawn.
        return opacity > 0 && outerRadius > 0;
    }

    void draw(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        // Scales the paint's alpha by opacity with rounding, for example 200 at 0.25 is 50, plus
        // 0.5, cast to 50. The next line restores the alpha.
        paint.setAlpha((int) (alpha * opacity + 0.5f));
        canvas.drawCircle(0, 0, outerRadius, paint);
        paint.setAlpha(alpha);
    }
}
