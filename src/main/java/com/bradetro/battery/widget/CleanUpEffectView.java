/*
 * Draws a staged cleaning effect: a stack of ring drawables around a point, then app icons flying
 * to the center, then a spinning, shrinking star. startCleanAnimation calls layoutIcons to place
 * the drawables, then runs Animation subclasses on empty ImageView children. These animations do
 * not move their hosts; they write shared fields (offsets, alphas, scales, rotations) that
 * dispatchDraw reads. When the 2000 ms intro ends, either playFinalAnimation runs at once (fast
 * clean) or scatterAppIcons adds one flying child per app and schedules the final step 4000 ms
 * later. stopAnimation sets stopped, which the scheduled steps check, and nulls the drawables so
 * dispatchDraw draws only children.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

public class CleanUpEffectView extends FrameLayout {
    /**
     * Set when adding or animating an app icon throws; any icon runnable that runs after that
     * returns without adding its icon.
     */
    private boolean failed;
    /**
     * Set by stopAnimation and checked by scatterAppIcons, each pending icon runnable and
     * playFinalAnimation, so steps already posted become no-ops.
     */
    private boolean stopped;

    private List<BoostAppItem> boostAppItems = new ArrayList<>();

    /**
     * Translation that carries the ring group from its start point toward the center of the
     * laid-out area; ShowStarAnimation writes it.
     */
    private float offsetX, offsetY;

    private Drawable iconRing5, iconRing6, iconRing7, iconRing1, iconRing2,
            iconRing3, iconRing8, iconRing9, starDrawable;
    /**
     * Used only once shrinking is true, to rotate and scale the star about the area's center.
     */
    private float finalRotation = 0.0f;
    private float finalScale = 1.0f;

    /**
     * Set to 0 through -180 degrees in every 500 ms pulse cycle and applied only to iconRing3 and
     * iconRing5.
     */
    private float ringRotation;
    /**
     * Scale of both ring groups about the icon square's center: it grows from 1 to 2 in the intro
     * and shrinks toward 0.2 in the final step.
     */
    private float iconScale = 1f;
    /**
     * Rotation of the first ring group only, driven to -1080 degrees by ScaleSpinAnimation.
     */
    private float startRotation = 0f;

    /**
     * Pixel sizes read once from dimension resources; every ring except iconRing8 and iconRing9 is
     * centered inside an iconSize square using one of size1 to size5.
     */
    private int iconSize;
    private int size4, size5, size1, size2, size3;

    /**
     * Alpha values from 0 to 255; for alpha2, alpha3 and alpha7 a value of 0 skips drawing that
     * layer entirely.
     */
    private int alpha3;
    private int alpha7;
    private int alpha1;
    private int alpha2;
    private int ringAlpha;

    private int starSize;
    /**
     * Top-left corner of the iconSize square computed in layoutIcons; its center is the pivot for
     * scaling and rotation.
     */
    private int originX;
    private int originY;
    /**
     * Width and height passed to layoutIcons; their halves give the point the rings move to and
     * the center of the star.
     */
    private int centerWidth;
    private int centerHeight;
    /**
     * Switches dispatchDraw from the ring groups to the star; ScaleSpinAnimation sets it at the
     * halfway point.
     */
    private boolean shrinking = false;
    private boolean fastClean;
    private CleanAnimCallback cleanAnimCallback;

    public CleanUpEffectView(Context context) {
        super(context);
        initSizes();
    }

    public CleanUpEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public CleanUpEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    private void initSizes() {
        iconSize = getResources().getDimensionPixelSize(R.dimen.clean_up_icon_size);
        size1 = getResources().getDimensionPixelSize(R.dimen.clean_up_drawable_size1);
        size2 = getResources().getDimensionPixelSize(R.dimen.clean_up_drawable_size2);
        size3 = getResources().getDimensionPixelSize(R.dimen.clean_up_drawable_size3);
        size4 = getResources().getDimensionPixelSize(R.dimen.clean_up_drawable_size4);
        size5 = getResources().getDimensionPixelSize(R.dimen.clean_up_drawable_size5);
        starSize = getResources().getDimensionPixelSize(R.dimen.clean_up_icon_star_size);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Before layoutIcons runs, and after resetDrawables, these are null, so only the children
        // are drawn.
        if (iconRing1 == null || iconRing2 == null || iconRing3 == null
                || iconRing5 == null || iconRing6 == null
                || iconRing7 == null || iconRing9 == null || starDrawable == null) {
            return;
        }

        if (!shrinking) {
            canvas.save();
            // The group is scaled and rotated about the icon square's center, and the whole result
            // is then shifted by the current offset.
            canvas.translate(offsetX, offsetY);
            canvas.scale(iconScale, iconScale, originX + iconSize / 2, originY
                    + iconSize / 2);
            canvas.rotate(startRotation, originX + iconSize / 2, originY
                    + iconSize / 2);

            iconRing6.draw(canvas);

            if (alpha2 != 0) {
                iconRing2.setAlpha(alpha2);
                iconRing2.draw(canvas);
            }

            // A nested save limits ringRotation to iconRing3 and iconRing5; the pivot is
            // iconRing3's bounds center, which matches the square's center up to integer rounding.
            canvas.save();
            canvas.rotate(ringRotation, iconRing3.getBounds().left + size3
                            / 2, iconRing3.getBounds().top + size3 / 2
            );
            iconRing3.setAlpha(ringAlpha);
            iconRing3.draw(canvas);
            iconRing5.draw(canvas);
            canvas.restore();

            if (alpha7 != 0) {
                iconRing7.setAlpha(alpha7);
                iconRing7.draw(canvas);
            }

            canvas.restore();

            // The second group gets the same translate and scale but not startRotation, so
            // iconRing1, iconRing9 and iconRing8 do not spin in the final step.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(iconScale, iconScale, originX + iconSize / 2, originY
                    + iconSize / 2);
            iconRing1.setAlpha(alpha1);
            iconRing1.draw(canvas);

            if (alpha3 != 0) {
                iconRing9.setAlpha(alpha3);
                iconRing9.draw(canvas);
                iconRing8.setAlpha(alpha3);
                iconRing8.draw(canvas);
            }

            canvas.restore();
        } else {
            // In the shrinking phase only the star is drawn, scaled and rotated about the center
            // of the laid-out area.
            canvas.save();
            canvas.scale(finalScale, finalScale, centerWidth / 2,
                    centerHeight / 2);
            canvas.rotate(finalRotation, centerWidth / 2, centerHeight / 2);
            starDrawable.draw(canvas);
            canvas.restore();
        }
        // Children such as the flying app icons are drawn after the rings, so they appear on top.
        super.dispatchDraw(canvas);
    }

    /**
     * Must run before the first frame that should show rings, because dispatchDraw draws nothing
     * until every checked drawable is set.
     */
    public void layoutIcons(int x, int y, int width, int height) {
        centerWidth = width;
        centerHeight = height;

        // (x, y) becomes the top-left of the size5 rings: with iconSize 100 and size5 60, x=200
        // gives originX 180, and iconRing6's left edge is 180+20=200.
        originX = x - (iconSize - size5) / 2;
        originY = y - (iconSize - size5) / 2;

        iconRing1 = getResources().getDrawable(
                R.drawable.search_clean_an_1);
        // Each ring is centered in the square: with iconSize 100 and size1 80, originX 180 gives
        // bounds 190 to 270.
        iconRing1.setBounds(originX + (iconSize - size1) / 2, originY
                        + (iconSize - size1) / 2, originX + (iconSize + size1)
                        / 2,
                originY + (iconSize + size1) / 2);

        iconRing2 = getResources().getDrawable(
                R.drawable.search_clean_an_2);
        iconRing2.setBounds(originX + (iconSize - size2) / 2, originY
                        + (iconSize - size2) / 2, originX + (iconSize + size2)
                        / 2,
                originY + (iconSize + size2) / 2);

        iconRing3 = getResources().getDrawable(
                R.drawable.search_clean_an_3);
        iconRing3.setBounds(originX + (iconSize - size3) / 2, originY
                        + (iconSize - size3) / 2, originX + (iconSize + size3)
                        / 2,
                originY + (iconSize + size3) / 2);

        iconRing5 = getResources().getDrawable(
                R.drawable.search_clean_an_5);
        iconRing5.setBounds(originX + (iconSize - size4) / 2, originY
                        + (iconSize - size4) / 2, originX + (iconSize + size4)
                        / 2,
                originY + (iconSize + size4) / 2);

        iconRing6 = getResources().getDrawable(
                R.drawable.search_clean_an_6);
        iconRing6.setBounds(originX + (iconSize - size5) / 2, originY
                        + (iconSize - size5) / 2, originX + (iconSize + size5)
                        / 2,
                originY + (iconSize + size5) / 2);

        iconRing7 = getResources().getDrawable(
                R.drawable.search_clean_an_7);
        iconRing7.setBounds(originX + (iconSize - size5) / 2, originY
                        + (iconSize - size5) / 2, originX + (iconSize + size5)
                        / 2,
                originY + (iconSize + size5) / 2);

        iconRing8 = getResources().getDrawable(
                R.drawable.search_clean_an_8);
        // iconRing8 and iconRing9 fill the whole iconSize square.
        iconRing8.setBounds(originX, originY, originX + iconSize, originY
                + iconSize);

        iconRing9 = getResources().getDrawable(
                R.drawable.search_clean_an_9);
        iconRing9.setBounds(originX, originY, originX + iconSize, originY
                + iconSize);

        starDrawable = getResources().getDrawable(R.drawable.star);
        // The star is centered in the width by height area, not at (x, y).
        starDrawable.setBounds((centerWidth - starSize) / 2,
                (centerHeight - starSize) / 2, (centerWidth + starSize) / 2,
                (centerHeight + starSize) / 2);

        invalidate();
    }

    public void startCleanAnimation(int x, int y) {
        // The screen size from DensityUtil is used as the area, so the rings and the star head for
        // the screen's center.
        layoutIcons(x, y, DensityUtil.screenWidth, DensityUtil.screenHeight);

        // Its time windows are fractions of 2000 ms, so 0.1 to 0.3 covers 200 to 600 ms.
        ShowStarAnimation showStarAnimation = new ShowStarAnimation();
        showStarAnimation.setDuration(2000);
        // Repeats every 500 ms for as long as its host runs, rotating the inner rings and, from
        // the fourth cycle on, blinking iconRing8 and iconRing9.
        final PulseAlphaAnimation pulseAlphaAnimation = new PulseAlphaAnimation();
        pulseAlphaAnimation.setDuration(500);
        pulseAlphaAnimation.setRepeatCount(Animation.INFINITE);
        pulseAlphaAnimation.setRepeatMode(Animation.RESTART);
        pulseAlphaAnimation.setInterpolator(new LinearInterpolator());
        pulseAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The listener advances the animation's own counter on each restart; after three
                // repeats the index is 3, so alpha3 starts changing at 1500 ms.
                pulseAlphaAnimation.setRepeatIndex(pulseAlphaAnimation
                        .getRepeatIndex() + 1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // false lets each child keep its own interpolator; the intro and the pulse start together
        // on one host view.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(showStarAnimation);
        animationSet.addAnimation(pulseAlphaAnimation);

        showStarAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (fastClean) {
                    playFinalAnimation();
                } else {
                    scatterAppIcons();
                }
            }
        });

        // This image-less view only hosts the intro animations and stays as child 0 for the rest
        // of the run.
        ImageView trashView = new ImageView(getContext());
        addView(trashView);
        trashView.startAnimation(animationSet);

        // onCleanStart fires 200 ms after start, the same moment (0.1 of 2000 ms) at which the
        // rings start to move.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cleanAnimCallback != null) {
                    cleanAnimCallback.onCleanStart();
                }
            }
        }, 200);
    }

    public void stopAnimation() {
        // Marks the run stopped first, so steps already posted see the flag, then drops the ring
        // drawables.
        stopped = true;
        clearAnimation();
        resetDrawables();
    }

    public void setIsFastClean(boolean fastClean) {
        this.fastClean = fastClean;
    }

    private void scatterAppIcons() {
        if (stopped) {
            return;
        }
        // With no apps to show, the final step runs right away instead of after 4000 ms.
        if (boostAppItems == null || boostAppItems.size() == 0) {
            playFinalAnimation();
            return;
        }

        int altogether = boostAppItems.size();
        for (int i = 0; i < altogether; i++) {

            final BoostAppItem boostAppItem = boostAppItems
                    .get(i);

            // x is spread across the full width, and y lies in the lower half: with centerHeight
            // 1920 it falls in 960 to 1919.
            final int randomOffsetX = (int) (Math.random() * centerWidth);
            final int randomOffsetY = (int) (Math.random() * centerHeight / 2.0)
                    + centerHeight / 2;

            // Each app icon is half the ring icon size, so its center is iconSize/4 from its
            // top-left corner.
            final LayoutParams appIconParams = new FrameLayout.LayoutParams(
                    iconSize / 2, iconSize / 2);
            appIconParams.leftMargin = randomOffsetX;
            appIconParams.topMargin = randomOffsetY;
            appIconParams.gravity = Gravity.LEFT | Gravity.TOP;

            final ImageView appIcon = new ImageView(getContext());
            appIcon.setBackgroundDrawable(boostAppItem.icon);

            // Icon i is added after 200*i ms, so icons appear one at a time.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (stopped || failed) {
                            return;
                        }
                        addView(appIcon, appIconParams);
                        // The displacement moves the icon's center onto the area's center:
                        // centerWidth 1080, randomOffsetX 300 and iconSize 100 give
                        // 540-300-25=215.
                        final Animation flyAnimation = createFlyAnimation(
                                (centerWidth / 2 - randomOffsetX - iconSize / 4),
                                (centerHeight / 2 - randomOffsetY - iconSize / 4),
                                (float) (Math.random() * 360.0));

                        appIcon.startAnimation(flyAnimation);
                    } catch (Exception e) {
                        failed = true;
                        e.printStackTrace();
                    }

                }
            }, 200 * i);
        }

        // schedule the final animation
        postDelayed(new Runnable() {
            // Runs 4000 ms after scattering starts, whatever number of icons is still pending.
            @Override
            public void run() {
                playFinalAnimation();
            }
        }, 4000);
    }

    /**
     * The icon moves, spins and fades over 800 ms; fillAfter holds the last frame until the icon
     * is removed.
     */
    private Animation createFlyAnimation(float toX, float toY, float finalRotateAngle) {
        CameraFlipAnimation animation = new CameraFlipAnimation(toX, toY,
                finalRotateAngle);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Index 0 is the intro's host view. The child hosting this animation is removed
                // 200 ms later.
                if (getChildCount() > 1) {
                    // The host is found by identity, because the listener gets only the Animation
                    // object.
                    final View appIcon = findHostOf(animation);
                    if (appIcon != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CleanUpEffectView.this.removeView(appIcon);
                            }
                        }, 200);
                    }
                }
            }
        });
        return animation;
    }

    /**
     * Starts at child 1 to skip the intro host, and returns null if no child carries this
     * animation.
     */
    private View findHostOf(Animation animation) {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getAnimation() == animation) {
                return child;
            }
        }
        return null;
    }

    private void playFinalAnimation() {
        if (stopped) {
            return;
        }
        // Its constructor records the current iconScale, normally 2 after the intro, as the value
        // to shrink from.
        ScaleSpinAnimation scaleSpinAnimation = new ScaleSpinAnimation();
        scaleSpinAnimation.setDuration(2000);
        scaleSpinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Drops the rings before onCleanFinish, so the host sees the effect as finished.
                resetDrawables();
                cleanAnimCallback.onCleanFinish();
            }
        });
        // Another empty host view, used only to drive ScaleSpinAnimation.
        ImageView basketView = new ImageView(getContext());
        addView(basketView);
        basketView.startAnimation(scaleSpinAnimation);
    }

    /**
     * Rings fade in, move to the center and double in size over 200 to 600 ms; at 0.2, progress is
     * 0.5, so ringAlpha is 127 and iconScale is 1.5.
     */
    private class ShowStarAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if (0.1f <= interpolatedTime && interpolatedTime < 0.3f) {
                float progress = (interpolatedTime - 0.1f) / (0.3f - 0.1f);
                ringAlpha = (int) (255 * progress);
                // The target offset is the area's center minus the icon square's center, so at
                // progress 1 the square sits at the center.
                offsetX = (centerWidth / 2 - originX - iconSize / 2)
                        * progress;
                offsetY = (centerHeight / 2 - originY - iconSize / 2)
                        * progress;
                iconScale = 1 + progress;
            }

            // Outside its window each value keeps the last value computed inside it; none is
            // forced to its end value.
            if (0.5f <= interpolatedTime && interpolatedTime < 1.0f) {
                alpha7 = (int) (255 * ((interpolatedTime - 0.5f) / 0.5f));
            }

            if (0.1f <= interpolatedTime && interpolatedTime < 0.5f) {
                alpha1 = (int) (255 * ((interpolatedTime - 0.1f) / 0.4f));
            }

            if (0.3f <= interpolatedTime && interpolatedTime < 0.7f) {
                alpha2 = (int) (255 * ((interpolatedTime - 0.3f) / (0.7f - 0.3f)));
            }
        }
    }

    /**
     * Calls invalidate on the enclosing view each frame, since the intro and final animations do
     * not.
     */
    private class PulseAlphaAnimation extends Animation {

        private int repeatIndex;

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            ringRotation = (-180.0f) * interpolatedTime;
            if (repeatIndex >= 3) {
                if (repeatIndex % 2 == 0) {
                    // Even indices fade out and odd indices fade in, so from index 3 on the layer
                    // blinks every 500 ms.
                    alpha3 = 255 - (int) (255 * interpolatedTime);
                } else {
                    alpha3 = (int) (255 * interpolatedTime);
                }
            }
            invalidate();
        }

        public int getRepeatIndex() {
            return repeatIndex;
        }

        public void setRepeatIndex(int repeatIndex) {
            this.repeatIndex = repeatIndex;
        }
    }

    /**
     * Moves the host icon by (translateX, translateY), shrinks it to half size and turns it 360
     * degrees past a random start angle.
     */
    private class CameraFlipAnimation extends Animation {

        private float startRotation;
        private float translateX;
        private float translateY;
        private float shrinkRatio = 0.5f;
        private float endAlpha = 0;
        private Camera camera;
        private float centerX;
        private float centerY;

        public CameraFlipAnimation(float x, float y, float rotate) {
            this.translateX = x;
            this.translateY = y;
            startRotation = rotate;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Records the host's center, since the rotation and scale are done about that point.
            camera = new Camera();
            this.centerX = width / 2;
            this.centerY = height / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            final float translateX = (this.translateX * interpolatedTime);
            // Y is negated because the Camera y axis points up, while screen y points down.
            final float translateY = (-this.translateY * interpolatedTime);
            final float scale = 1 - (shrinkRatio * interpolatedTime);
            final float rotateAngle = 360.0f * interpolatedTime;

            float alpha = 0;
            // Alpha rises over the first 10% and then falls linearly to endAlpha; at 0.55 the
            // remapped time is 0.5, which gives alpha 0.5.
            if (0.0f <= interpolatedTime && interpolatedTime < 0.1f) {
                alpha = (interpolatedTime - 0.0f) / 0.1f;
            } else if (0.1f <= interpolatedTime && interpolatedTime <= 1.0f) {
                interpolatedTime = (interpolatedTime - 0.1f) / 0.9f;
                alpha = 1 - (1 - endAlpha) * interpolatedTime;
            }
            t.setAlpha(alpha);

            final Matrix matrix = t.getMatrix();
            camera.save();
            camera.translate(translateX, translateY, 0.0f);
            camera.rotateZ(startRotation + rotateAngle);
            camera.getMatrix(matrix);
            camera.restore();
            // These wrap the camera matrix so the scale and the rotation act about the icon's
            // center before the translation.
            matrix.preTranslate(-centerX, -centerY);
            matrix.preScale(scale, scale, centerX, centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * The first half shrinks the rings from startScale to 0.2 while spinning them three turns; the
     * second half shows only the star, which spins two turns while its scale goes from 1 to 0.
     */
    private class ScaleSpinAnimation extends Animation {
        private float startScale;

        public ScaleSpinAnimation() {
            startScale = iconScale;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (0.f <= interpolatedTime && interpolatedTime < 0.5f) {
                float progress = (interpolatedTime - 0.0f) / 0.5f;
                // With startScale 2 at time 0.25, progress is 0.5, giving iconScale 2-1.8*0.5=1.1.
                iconScale = startScale - (startScale - 0.2f) * progress;
                startRotation = -1080.0f * progress;
            }
            if (0.5f <= interpolatedTime && interpolatedTime < 1.f) {
                shrinking = true;
                float progress = (interpolatedTime - 0.5f) / 0.5f;
                finalRotation = -720.0f * progress;
                finalScale = 1.f - progress;
            }
        }
    }

    /**
     * The list is kept by reference, so resetDrawables' clear() also empties the caller's list.
     */
    public void setBoostAppItems(List<BoostAppItem> appList) {
        boostAppItems = appList;
    }

    /**
     * Runs at the end of the final step and from stopAnimation; a later startCleanAnimation
     * reloads the drawables through layoutIcons.
     */
    public void resetDrawables() {
        if (boostAppItems != null) {
            boostAppItems.clear();
        }
        if (iconRing1 != null) {
            iconRing1 = null;
        }
        if (iconRing2 != null) {
            iconRing2 = null;
        }
        if (iconRing3 != null) {
            iconRing3 = null;
        }
        if (iconRing5 != null) {
            iconRing5 = null;
        }
        if (iconRing6 != null) {
            iconRing6 = null;
        }
        if (iconRing7 != null) {
            iconRing7 = null;
        }
        if (iconRing9 != null) {
            iconRing9 = null;
        }
        if (starDrawable != null) {
            starDrawable = null;
        }
    }
    
    public void setCleanAnimCallback(CleanAnimCallback callback) {
        cleanAnimCallback = callback;
    }
    
    /**
     * Only icon is read in this file, as the background of each flying app view.
     */
    public static class BoostAppItem {
        public Drawable icon;
        public String packageName;
    }

    /**
     * onCleanStart is called 200 ms after startCleanAnimation, and onCleanFinish when the final
     * step ends.
     */
    public interface CleanAnimCallback {
        void onCleanStart();
        void onCleanFinish();
    }
}
