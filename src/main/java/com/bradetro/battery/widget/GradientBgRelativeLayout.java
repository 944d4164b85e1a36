/*
 * Fills its whole area with a diagonal linear gradient, from the top-left corner to the
 * bottom-right, and draws it under its children. The gradient is rebuilt whenever the size or the
 * colors change.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GradientBgRelativeLayout extends RelativeLayout {
    private int startColor = 0;
    private int endColor = 0;

    private LinearGradient gradient;

    private Paint paint;

    public GradientBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient(w, h);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both fields start at 0, so these defaults always count as a change; the first gradient
        // is built at the current size, which is usually 0 before layout, and onSizeChanged
        // rebuilds it.
        setColors(0xff1879DE, 0xff2488F0);
    }

    public void setColors(int startColor, int endColor) {
        // Passing the same colors skips rebuilding the gradient and redrawing.
        if(this.startColor != startColor || this.endColor != endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            updateGradient(getWidth(), getHeight());
            invalidate();
        }
    }

    private void updateGradient(int width, int height) {
        // The first color is at the top-left corner and the second at the bottom-right; CLAMP
        // repeats the end colors past those points.
        gradient = new LinearGradient(0, 0, width, height,
                new int[]{startColor, endColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (paint != null) {
            // Drawn before super.dispatchDraw, so the children are painted on top of the gradient.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        super.dispatchDraw(canvas);
    }
}
