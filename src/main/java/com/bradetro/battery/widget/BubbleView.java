/*
 * Draws a fixed set of bubble dots that rise and fade, all driven by one ValueAnimator.
 * onSizeChanged builds one Bubble per entry of the size, x-ratio and y-ratio arrays, which are
 * read by the same index and so must keep the same length. startAnimation passes each animated
 * fraction to every Bubble's update and then redraws, while onDraw just paints each bubble at its
 * current bounds. The animation plays twice, and the flag flipped between the passes makes the
 * second pass fade bubbles in instead of out over the same rise.
 */
package com.bradetro.battery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bradetro.battery.util.DensityUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡流水动画
 */
public class BubbleView extends View {

    private static final int RANDOM_SPAN
        = DensityUtil.dpToPx(20f);//气泡随机Y轴位置上限

    private static final int MIN_SPAN
        = DensityUtil.dpToPx(40f);//气泡随机Y轴位置下限

    // 气泡大小
    private int[] mBubbleSizes = new int[]{
        DensityUtil.dpToPx(20f), DensityUtil.dpToPx(10f),
        DensityUtil.dpToPx(8f), DensityUtil.dpToPx(8f),
        DensityUtil.dpToPx(16f), DensityUtil.dpToPx(10f),
        DensityUtil.dpToPx(22f), DensityUtil.dpToPx(26f)
    };

    // 气泡的X轴位置比例
    private float[] xRatios = new float[]{
        0.09f, 0.16f, 0.21f, 0.25f, 0.67f, 0.68f, 0.81f, 0.85f
    };

    // 气泡的Y轴位置比例（相对屏幕高度）
    private float[] yRatios = new float[]{
        0.29f, 0.15f, 0.51f, 0.52f, 0.08f, 0.48f, 0.29f, 0.22f
    };

    private List<Bubble> bubbles = new ArrayList<>();
    private Bitmap dotBitmap;
    private ValueAnimator animator;
    private boolean reverseDirection;

    public BubbleView(Context context) {
        super(context);
        initBitmap(null, 0);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap(attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap(attrs, defStyleAttr);
    }

    private void initBitmap(AttributeSet attrs, int defStyleAttr) {
        dotBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.ic_charge_bubble_dot);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bubble positions depend on the width, so they are built once the size is known rather
        // than in the constructor.
        createBubbles(w, h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Bubble bubble : bubbles) {
            bubble.draw(canvas);
        }
    }

    /**
     * 创建流水气泡
     */
    private void createBubbles(int width, int height) {
        // 数量以mBubbleSizes.length为主
        for (int i = 0; i < mBubbleSizes.length; i++) {
            // Each bubble gets its own drawable over the shared bitmap, so each one keeps its own
            // bounds and alpha.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), dotBitmap);
            int startX = (int) (width * xRatios[i]);
            // The x position scales with the view's width, but the y position scales with
            // DensityUtil.screenHeight, not with the view's height.
            int startY = (int) (DensityUtil.screenHeight * yRatios[i]);
            // The rise is the larger of a random value below RANDOM_SPAN and MIN_SPAN. Whenever
            // dpToPx(20) is below dpToPx(40), the random part never wins, so every bubble rises by
            // exactly MIN_SPAN pixels above its start.
            int endY = startY - (int) Math.max(Math.random() * RANDOM_SPAN, MIN_SPAN);
            Bubble bubble
                = new Bubble(drawable, mBubbleSizes[i], startX, startY, endY);
            bubbles.add(bubble);
        }
    }


    public void startAnimation() {
        animator = ValueAnimator.ofFloat(0, 1f);
        // Each pass lasts 5 s and decelerates, so bubbles move fast at first and then settle. A
        // repeat count of 1 with RESTART gives two passes, 10 s in all.
        animator.setDuration(5000);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (Bubble bubble : bubbles) {
                    bubble.update(value, reverseDirection);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // This is flipped at the single repeat, so the second pass fades in. It is not
                // reset on start, so after a full run (one flip) the next run begins by fading in.
                reverseDirection = !reverseDirection;
            }
        });
        if (animator.isRunning()) {
            animator.end();
        }
        animator.start();
    }

    /**
     * end() jumps to the final value, so the update listener runs once more with fraction 1 and
     * leaves bubbles at their end height, fully clear or fully opaque depending on the flag.
     */
    public void stopAnimation() {
        if (null != animator && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * 单个气泡
     */
    private class Bubble {
        private Drawable mBubbleDrawable;
        public Path mPath;

        public int mSize;
        public int mStartX;
        public int mStartY;
        public int mEndY;

        public Bubble(Drawable bubbleDrawable, int size, int startX, int startY, int endY) {
            mBubbleDrawable = bubbleDrawable;
            mSize = size;
            mStartX = startX;
            mStartY = startY;
            mEndY = endY;
            // Initial bounds put a size-by-size square with its top-left at the start point, so
            // bubbles show before any animation runs.
            mBubbleDrawable.setBounds(startX, startY, startX + size, startY + size);
        }

        public void draw(Canvas canvas) {
            mBubbleDrawable.draw(canvas);
        }

        public void update(float fraction, boolean reverseDirection) {
            // Linear interpolation between start and end. With start 300, end 260 and fraction
            // 0.5, y is 280; the fraction has already been shaped by the decelerate interpolator.
            int y = (int) (mStartY + (mEndY - mStartY) * fraction);
            mBubbleDrawable.setBounds(mStartX, y, mStartX + mSize, y + mSize);
            // Alpha follows the same fraction. At 0.25 it is 63 when fading in and 191 when fading
            // out.
            if (reverseDirection) {
                mBubbleDrawable.mutate().setAlpha((int) (fraction * 255));
            } else {
                mBubbleDrawable.mutate().setAlpha((int) ((1 - fraction) * 255));
            }
        }

        @Override
        public String toString() {
            return "Bubble{" +
                "mBubbleDrawable=" + mBubbleDrawable +
                ", mPath=" + mPath +
                ", mSize=" + mSize +
                ", mStartX=" + mStartX +
                ", mStartY=" + mStartY +
                ", mEndY=" + mEndY +
                '}';
        }
    }
}
