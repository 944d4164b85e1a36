/*
 * Positions are kept relative to the centre of the bounds Rect. As grow runs from 0 to 1, draw
 * moves the circle's centre from the touch offset to zero and its radius from 0 to outerRadius.
 * enter and exit each own one ValueAnimator that writes grow or opacity and asks the helper to
 * redraw. setup must run before enter: until then outerRadius is 0, the growth lasts 1 ms and the
 * circle has no size.
 */
package com.bradetro.battery.widget.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

/**
 * One touch ripple of a RippleHelper. While pressed it grows from the touch point to cover the
 * hotspot bounds, its centre moving to theirs; on release it fades out, and once gone the helper
 * drops it. It draws on a canvas the helper has moved to the centre of the hotspot bounds.
 */
class Ripple {

    /** Growth speed, in dp per second squared, as the platform ripple uses. */
    private static final float ENTER_ACCELERATION = 1024f;
    private static final long EXIT_DURATION = 300;

    private final RippleHelper owner;
    private final Rect bounds;

    private float startX;
    private float startY;
    private int fixedRadius = -1;
    private float outerRadius;
    private float density = 1f;

    /** 0 at the touch, 1 grown out. */
    private float grow;
    private float opacity = 1f;

    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;

    Ripple(RippleHelper owner, Rect bounds, float x, float y) {
        this.owner = owner;
        this.bounds = bounds;
        move(x, y);
    }

    /**
     * @param radius the radius to grow to, or -1 to cover the bounds
     * @param density the display density, which sets the growth speed
     */
    void setup(int radius, float density) {
        this.fixedRadius = radius;
        // A density of zero or less would make the duration in enter infinite or NaN, so it falls
        // back to 1.
        this.density = density > 0 ? density : 1f;
        onHotspotBoundsChanged();
    }

    void onHotspotBoundsChanged() {
        if (fixedRadius != -1) {
            outerRadius = fixedRadius;
        } else {
            float halfWidth = bounds.width() / 2f;
            float halfHeight = bounds.height() / 2f;
            // Half the diagonal reaches every corner from the centre: bounds of 200 x 100 give
            // sqrt(100² + 50²), about 111.8.
            outerRadius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
        }
    }

    /** Moves the touch point, given in the host's coordinates. */
    void move(float x, float y) {
        startX = x - bounds.exactCenterX();
        startY = y - bounds.exactCenterY();
    }

    void enter() {
        clear();
        opacity = 1f;
        // Constant acceleration gives time = sqrt(distance / acceleration). For example, 111.8 px
        // at density 2 is sqrt(111.8 / 2048), about 0.2336 s, cast to 233 ms.
        long duration = (long) (1000 * Math.sqrt(outerRadius / (ENTER_ACCELERATION * density)));
        // Starting from the current grow lets a repeat enter continue from where the ripple stands
        // instead of restarting at the touch point.
        enterAnimator = ValueAnimator.ofFloat(grow, 1f);
        enterAnimator.setDuration(Math.max(duration, 1));
        enterAnimator.setInterpolator(new DecelerateInterpolator());
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                grow = (float) animation.getAnimatedValue();
                owner.invalidateCallback();
            }
        });
        enterAnimator.start();
    }

    /** Fades out from where it is, then asks the helper to remove it. */
    void exit() {
        // The enter animation is not stopped here, so the circle can keep growing while it fades.
        exitAnimator = ValueAnimator.ofFloat(opacity, 0f);
        exitAnimator.setDuration(EXIT_DURATION);
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                opacity = (float) animation.getAnimatedValue();
                owner.invalidateCallback();
            }
        });
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                owner.removeExitingRipple(Ripple.this);
            }
        });
        exitAnimator.start();
    }

    /** Stops both animations without telling the helper. */
    void clear() {
        if (enterAnimator != null) {
            enterAnimator.removeAllUpdateListeners();
            enterAnimator.cancel();
            enterAnimator = null;
        }
        if (exitAnimator != null) {
            // ValueAnimator.cancel also calls onAnimationEnd, so the end listener is removed
            // first; otherwise a cancelled exit would still remove the ripple from the helper.
            exitAnimator.removeAllListeners();
            exitAnimator.removeAllUpdateListeners();
            exitAnimator.cancel();
            exitAnimator = null;
        }
    }

    void draw(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        // The paint's alpha is scaled by opacity and rounded: 255 at 0.3 is 76.5, plus 0.5, cast
        // to 77. The original alpha is put back afterwards, so the paint passed in comes back
        // unchanged.
        int drawn = (int) (alpha * opacity + 0.5f);
        if (drawn > 0 && grow > 0) {
            paint.setAlpha(drawn);
            canvas.drawCircle(startX * (1 - grow), startY * (1 - grow), outerRadius * grow, paint);
            paint.setAlpha(alpha);
        }
    }
}
