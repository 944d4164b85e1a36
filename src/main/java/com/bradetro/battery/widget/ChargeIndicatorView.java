/*
 * Shows three charging-stage indicators (speed, continuous, trickle), each an icon with a finish
 * mark inside its own frame, plus a row of stage labels. Child views are looked up in
 * onFinishInflate, so setLevel and the animation methods need inflation to have finished. setLevel
 * turns one level number into two sets of three flags: updateIcons lights the stages before the
 * current one and shows their finish marks, and updateAnimations makes the current stage blink.
 * startScaleAnimation shrinks the three frames and lifts the label row, and resetScale puts them
 * back at once.
 */
package com.bradetro.battery.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

public class ChargeIndicatorView extends RelativeLayout {

    private FrameLayout speedLayout;
    private ImageView speedIcon;
    private ImageView speedFinish;
    private FrameLayout continuousLayout;
    private ImageView continuousIcon;
    private ImageView continuousFinish;
    private FrameLayout trickleLayout;
    private ImageView trickleIcon;
    private ImageView trickleFinish;
    private LinearLayout nameLayout;

    public ChargeIndicatorView(Context context) {
        super(context);
    }

    public ChargeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        speedLayout = (FrameLayout) findViewById(R.id.fl_charge_speed);
        speedIcon = (ImageView) findViewById(R.id.iv_charge_speed_icon);
        speedFinish = (ImageView) findViewById(R.id.iv_charge_speed_finish);
        continuousLayout = (FrameLayout) findViewById(R.id.fl_charge_continuous);
        continuousIcon = (ImageView) findViewById(R.id.iv_charge_continous_icon);
        continuousFinish = (ImageView) findViewById(R.id.iv_charge_continous_finish);
        trickleLayout = (FrameLayout) findViewById(R.id.fl_charge_trickle);
        trickleIcon = (ImageView) findViewById(R.id.iv_charge_trickle_icon);
        trickleFinish = (ImageView) findViewById(R.id.iv_charge_trickle_finish);
        nameLayout = (LinearLayout) findViewById(R.id.ll_charge_name);
    }

    /**
     * Level 3 lights speed and continuous, shows their finish marks and blinks trickle. Level 4
     * lights all three with none blinking, and level 0 leaves all three dim and still. A value
     * outside 0 to 4 matches no case and leaves the current state as it is.
     */
    public void setLevel(int level) {
        switch (level) {
            case 0:
                updateIcons(false, false, false);
                updateAnimations(false, false, false);
                break;

            case 1:
                updateIcons(false, false, false);
                updateAnimations(true, false, false);
                break;

            case 2:
                updateIcons(true, false, false);
                updateAnimations(false, true, false);
                break;

            case 3:
                updateIcons(true, true, false);
                updateAnimations(false, false, true);
                break;

            case 4:
                updateIcons(true, true, true);
                updateAnimations(false, false, false);
                break;

        }
    }

    /**
     * Each flag picks the light or plain icon and shows or hides the finish mark. INVISIBLE rather
     * than GONE keeps the mark's space, so the layout does not shift between levels.
     */
    private void updateIcons(boolean ch1, boolean ch2, boolean ch3) {
        // 快速充电
        if (ch1) {
            speedIcon.setImageResource(R.drawable.ic_charge_speed_light);
            speedFinish.setVisibility(View.VISIBLE);
        } else {
            speedIcon.setImageResource(R.drawable.ic_charge_speed);
            speedFinish.setVisibility(View.INVISIBLE);
        }
        // 连续充电
        if (ch2) {
            continuousIcon.setImageResource(R.drawable.ic_charge_contiuous_light);
            continuousFinish.setVisibility(View.VISIBLE);
        } else {
            continuousIcon.setImageResource(R.drawable.ic_charge_contiuous);
            continuousFinish.setVisibility(View.INVISIBLE);
        }
        // 涓流
        if (ch3) {
            trickleIcon.setImageResource(R.drawable.ic_charge_trickle_light);
            trickleFinish.setVisibility(View.VISIBLE);
        } else {
            trickleIcon.setImageResource(R.drawable.ic_charge_trickle);
            trickleFinish.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A stage that is not blinking gets alpha 1 and its animation cleared, so a stage that blinked
     * at an earlier level stops and shows fully opaque.
     */
    private void updateAnimations(boolean ch1, boolean ch2, boolean ch3) {
        // 快速充电
        if (ch1) {
            // A fresh animation object is made for each call, so each blinking icon runs its own
            // instance.
            speedIcon.startAnimation(getAlphaAnim());
        } else {
            speedIcon.setAlpha(1f);
            speedIcon.clearAnimation();
        }
        // 连续充电
        if (ch2) {
            continuousIcon.startAnimation(getAlphaAnim());
        } else {
            continuousIcon.setAlpha(1f);
            continuousIcon.clearAnimation();
        }
        // 涓流
        if (ch3) {
            trickleIcon.startAnimation(getAlphaAnim());
        } else {
            trickleIcon.setAlpha(1f);
            trickleIcon.clearAnimation();
        }

    }

    /**
     * Fades from opaque to clear over 1 s and then back, reversing without end, so one full blink
     * takes 2 s.
     */
    private AlphaAnimation getAlphaAnim() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        return animation;
    }


    public void startScaleAnimation() {
        // Only end values are given, so each property animates from its current value; after
        // resetScale the frames go from scale 1 to 0.875.
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 0.875f);
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 0.875f);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(
            speedLayout, valuesHolderX, valuesHolderY);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(
            continuousLayout, valuesHolderX, valuesHolderY);
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(
            trickleLayout, valuesHolderX, valuesHolderY);
        // Moves the label row 9dp upward from whatever translation it has now.
        ObjectAnimator animator4 = ObjectAnimator
            .ofFloat(nameLayout, "translationY", -DensityUtil.dpToPx(9f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3, animator4);
        // All four animators run together for 2 s; setting the duration on the set applies it to
        // every child.
        set.setDuration(2000);
        set.start();
    }


    /**
     * Call this only after the scale animation has ended. The set started by startScaleAnimation
     * is not kept, so it cannot be cancelled here and keeps writing its values until it ends.
     */
    public void resetScale() {
        speedLayout.setScaleX(1f);
        speedLayout.setScaleY(1f);
        continuousLayout.setScaleX(1f);
        continuousLayout.setScaleY(1f);
        trickleLayout.setScaleX(1f);
        trickleLayout.setScaleY(1f);
        nameLayout.setTranslationY(0);
    }
}
