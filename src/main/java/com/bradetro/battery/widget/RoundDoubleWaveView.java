/*
 * A circular view filled with two translucent, sideways-scrolling waves at an adjustable water
 * level. onSizeChanged works out the radius, the circular clip path, how many wave periods span
 * the width and the radial-gradient background. onDraw paints the background circle, clips to it
 * and draws both waves. Two endless linear animators, started on attach and cancelled on detach,
 * shift each wave by up to one full period at different speeds, so the waves drift against each
 * other. onDraw asks for another frame every time, so the view redraws continuously while shown.
 */
package com.bradetro.battery.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bradetro.battery.util.DensityUtil;

/**
 * 圆形水波自定义View
 */
public class RoundDoubleWaveView extends View {

    /**
     * Half a wave period: each period is one crest and one trough, so it spans waveWidth * 2.
     */
    public static final int waveWidth = DensityUtil.dpToPx(133.0f);
    /**
     * Control points sit half of this above and below the water line. A quadratic curve reaches
     * only half its control offset, so the drawn crest-to-trough height is about waveAmplitude /
     * 2.
     */
    public static final int waveAmplitude = DensityUtil.dpToPx(26.5f);
    private int viewWidth;
    private int viewHeight;
    private int radius;

    private Paint wavePaint;
    private Paint circlePaint;
    private ValueAnimator firstWaveAnimator;
    private ValueAnimator secondWaveAnimator;
    private int waveCount = 0;

    private int firstWaveOffset = 0;
    private int secondWaveOffset = 0;
    /**
     * The wave line's distance from the top, as a fraction of the view height: 0 puts it at the
     * top (full) and 1 at the bottom (empty).
     */
    private float waterLevel = 0;

    private Path firstWavePath = new Path();
    private Path secondWavePath = new Path();
    private Path clipPath = new Path();

    public RoundDoubleWaveView(Context context) {
        this(context, null);
    }

    public RoundDoubleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundDoubleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFaaaaaa);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The circle uses the shorter side, so in a view that is not square it stays centred and
        // leaves space along the longer side.
        radius = Math.min(w, h) / 2;
        clipPath.reset();
        float x = viewWidth / 2f;
        float y = viewHeight / 2f;
        clipPath.addCircle(x, y, radius, Path.Direction.CW);
        // Periods needed to cover the width: a 300 px view with waveWidth 200 gives ceil(300 /
        // 400) = 1. drawWaves adds one more period, so the path still reaches the right edge after
        // shifting left by up to a full period.
        waveCount = (int) Math.ceil(viewWidth / ((float) (waveWidth * 2)));
        circlePaint.setShader(new RadialGradient(x, y, radius, 0x11ffffff, 0x33ffffff, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, circlePaint);
        canvas.save();
        // Clipping to the circle trims the rectangular wave fills to the round shape, and save and
        // restore keep the clip from affecting later drawing.
        canvas.clipPath(clipPath);
        drawWaves(canvas);
        canvas.restore();
        // Asks for the next frame every time; the animators only update the offsets and never
        // invalidate, so this is what keeps the waves moving.
        postInvalidate();
    }

    public void setWaveYPercent(float value) {
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }
        waterLevel = 1 - value;
    }

    private void drawWaves(Canvas canvas) {
        // Pixel row of the water line; waterLevel 0.7 in a 400 px tall view gives 280.
        final int waveY = (int) (waterLevel * getHeight());
        wavePaint.setColor(0x33ffffff);
        firstWavePath.reset();
        firstWavePath.moveTo(0, waveY);
        // Each pass adds one period, with a crest curve ending at 2W*i + W and a trough curve
        // ending at 2W*i + 2W, all shifted left by the animated offset.
        for (int i = 0; i < (waveCount + 1); i++) {
            firstWavePath.quadTo(waveWidth / 2f + waveWidth * i * 2 - firstWaveOffset, waveY - waveAmplitude / 2f, waveWidth + waveWidth * i * 2 - firstWaveOffset, waveY);
            firstWavePath.quadTo(waveWidth * 1.5f + waveWidth * i * 2 - firstWaveOffset, waveAmplitude / 2f + waveY, waveWidth * 2 + waveWidth * i * 2 - firstWaveOffset, waveY);
        }
        // Runs down the right edge and back along the bottom, so closing the path fills the whole
        // area under the wave.
        firstWavePath.lineTo(viewWidth, viewHeight);
        firstWavePath.lineTo(0, viewHeight);
        firstWavePath.close();
        canvas.drawPath(firstWavePath, wavePaint);

        // The second wave uses a more opaque colour and its own offset, but its path is built the
        // same way.
        wavePaint.setColor(0x44ffffff);
        secondWavePath.reset();
        secondWavePath.moveTo(0, waveY);
        for (int i = 0; i < (waveCount + 1); i++) {
            secondWavePath.quadTo(waveWidth / 2f + waveWidth * i * 2 - secondWaveOffset, waveY - waveAmplitude / 2f, waveWidth + waveWidth * i * 2 - secondWaveOffset, waveY);
            secondWavePath.quadTo(waveWidth * 1.5f + waveWidth * i * 2 - secondWaveOffset, waveAmplitude / 2f + waveY, waveWidth * 2 + waveWidth * i * 2 - secondWaveOffset, waveY);
        }
        secondWavePath.lineTo(viewWidth, viewHeight);
        secondWavePath.lineTo(0, viewHeight);
        secondWavePath.close();
        canvas.drawPath(secondWavePath, wavePaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //第一条波动画
        firstWaveAnimator = ValueAnimator.ofInt(0, waveWidth * 2);
        firstWaveAnimator.setDuration(1500);
        firstWaveAnimator.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE, so the animator runs until onDetachedFromWindow cancels
        // it.
        firstWaveAnimator.setRepeatCount(-1);
        firstWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstWaveOffset = (int) animation.getAnimatedValue();
            }
        });
        firstWaveAnimator.start();
        //第二条波动画
        secondWaveAnimator = ValueAnimator.ofInt(0, waveWidth * 2);
        // A longer duration than the first wave (2700 ms against 1500 ms) makes this wave slower,
        // so the two drift apart.
        secondWaveAnimator.setDuration(2700);
        secondWaveAnimator.setInterpolator(new LinearInterpolator());
        secondWaveAnimator.setRepeatCount(-1);
        secondWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondWaveOffset = (int) animation.getAnimatedValue();
            }
        });
        secondWaveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // New animators are created on every attach, and cancelling them here stops them from
        // running while the view is off-screen.
        super.onDetachedFromWindow();
        if (firstWaveAnimator != null) {
            firstWaveAnimator.cancel();
        }
        if (secondWaveAnimator != null) {
            secondWaveAnimator.cancel();
        }
    }
}
