/*
 * A pill-shaped Button that draws its own fill, outline and ripples in dispatchDraw, after the
 * button's onDraw content. The canvas is first clipped to a rounded rect whose corner radius is
 * half the height. A fixed translucent colour then fills the clip and an inset round-rect stroke
 * is drawn. Finally the RippleHelper draws the ripples. As in the other ripple views, size, touch
 * points, drawable state and background are forwarded to the helper, and its callback invalidates
 * the button.
 */
package com.bradetro.battery.widget.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.core.app.R;

public class RoundRippleButton extends Button implements RippleHelper.RippleCallback {

    private RippleHelper rippleHelper;

    private boolean clipToCircle;

    private Paint strokePaint = new Paint();
    private int insetSize;
    private int strokeWidth;
    private int strokeColor;
    private int rippleColor;

    private boolean effectEnabled = true;

    public RoundRippleButton(Context context) {
        this(context, null);
    }

    public RoundRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        initRipple();

        // Must follow readAttributes, because the stroke width and colour come from it.
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RippleEffect);

        // R.styleable.RippleEffect indices are 0 for the circular flag, 1 for the ripple colour, 2
        // for the stroke colour, 3 for the stroke width and 4 for the inset size.
        this.clipToCircle = tArray.getBoolean(0, false);
        this.insetSize = tArray.getDimensionPixelSize(4, 0);
        this.strokeWidth = tArray.getDimensionPixelSize(3, 0);
        this.strokeColor = tArray.getColor(2, 0xFFFFFFFF);
        this.rippleColor = tArray.getColor(1, 0x4CAAAAAA);

        tArray.recycle();
    }

    private void initRipple() {
        rippleHelper = new RippleHelper(getContext());
        rippleHelper.setCallback(this);

        rippleHelper.setCircular(clipToCircle);
        // A background set in XML was applied by the View constructor, before the helper existed.
        if (getBackground() != null) {
            rippleHelper.setMaskDrawable(getBackground());
        }
        rippleHelper.setColor(rippleColor);

        // The whole button is drawn in software, including the path clips and the helper's bitmap
        // shader.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initPaint() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        // This overrides the alpha of strokeColor: 255 * 60 / 100 = 153 in integer arithmetic, so
        // the default white becomes 0x99FFFFFF.
        strokePaint.setAlpha(255 * 60 / 100);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (rippleHelper != null) {
            rippleHelper.setBoundsRect(0, 0, w, h);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable bg) {
        // The Button constructor can call this before rippleHelper exists, hence the null check; a
        // null background leaves the previous mask in place.
        super.setBackgroundDrawable(bg);

        if (getBackground() != null && rippleHelper != null) {
            rippleHelper.setMaskDrawable(getBackground());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If super's handling already started a ripple, setHotspot moves it; otherwise the point
        // is stored for the next ripple.
        boolean ret = super.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (rippleHelper != null && effectEnabled)
                    rippleHelper.setHotspot(e.getX(), e.getY());
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is not restored, so the tint, stroke, ripples and any later drawing in this
        // pass all stay inside the pill shape.
        clipToRoundRect(canvas);

        drawTint(canvas);

        drawStroke(canvas);

        if (rippleHelper != null && effectEnabled)
            rippleHelper.draw2(canvas);

        super.dispatchDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (rippleHelper != null && effectEnabled)
            rippleHelper.setState(getDrawableState());
    }

    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public void setMask(int res) {
        rippleHelper.setMaskDrawable(getContext().getResources().getDrawable(res));
    }

    /**
     * Changes the ripple colour after construction; a mask tint filter that already exists is
     * rebuilt with it.
     */
    public void setColor(int color) {
        rippleHelper.setColor(color);
    }

    @Override
    public void onRippleChanged(RippleHelper helper) {
        invalidate();
    }

    private void clipToRoundRect(Canvas canvas) {
        Path path = new Path();
        // Example: a 300x100 button gets a corner radius of 100 >> 1 = 50, which makes full
        // semicircular ends.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() >> 1, getHeight() >> 1, Path.Direction.CW);
        canvas.clipPath(path);
    }

    private void drawStroke(Canvas canvas) {
        // After clipToRoundRect, the clip bounds are the view's own rect, so width and height here
        // are the button's size.
        Rect r = canvas.getClipBounds();
        if (strokeWidth != 0) {
            // Example: a 300x100 button with strokeWidth 4 gives the rect (4, 4, 296, 96) with
            // radius 46, so the outline sits inside the pill clip; a width of 0 draws no outline.
            RectF rf = new RectF(strokeWidth, strokeWidth, r.width() - strokeWidth, r.height() - strokeWidth);
            canvas.drawRoundRect(rf, (float) rf.height() / 2, (float) rf.height() / 2, strokePaint);
        }
    }

    private void drawTint(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#19ffffff"));
    }

}
