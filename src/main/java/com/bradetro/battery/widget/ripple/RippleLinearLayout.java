/*
 * A LinearLayout that feeds its size, touch points, drawable state and background into a
 * RippleHelper, and draws the helper's ripples in dispatchDraw, after the layout's own content and
 * before its children. The helper reports changes through onRippleChanged, which invalidates the
 * layout, so ripples keep redrawing.
 */
package com.bradetro.battery.widget.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.core.app.R;

public class RippleLinearLayout extends LinearLayout implements RippleHelper.RippleCallback {

    private RippleHelper rippleHelper;

    private boolean clipToCircle;

    private int rippleColor;

    private boolean effectEnabled = true;

    public RippleLinearLayout(Context context) {
        this(context, null);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        initRipple();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RippleEffect);

        // Attribute indices refer to R.styleable.RippleEffect: 0 is the circular clip flag and 1
        // is the ripple colour, whose default matches the helper's own.
        this.clipToCircle = tArray.getBoolean(0, false);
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

        // The whole view is drawn in software, which includes the helper's path clip and bitmap
        // shader.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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
        // The View constructor can call this before rippleHelper is assigned, hence the null
        // check; a null background leaves the previous mask in place.
        super.setBackgroundDrawable(bg);

        if (getBackground() != null && rippleHelper != null) {
            rippleHelper.setMaskDrawable(getBackground());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If super's handling already started a ripple, setHotspot moves it; otherwise it stores
        // the point for the next ripple.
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
        if (rippleHelper != null && effectEnabled)
            rippleHelper.draw2(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // While the effect is disabled, state changes are not forwarded, so re-enabling shows
        // nothing until the drawable state changes again.
        if (rippleHelper != null && effectEnabled)
            rippleHelper.setState(getDrawableState());
    }

    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public void setMask(int res) {
        rippleHelper.setMaskDrawable(getContext().getResources().getDrawable(res));
    }

    @Override
    public void onRippleChanged(RippleHelper helper) {
        invalidate();
    }

}
