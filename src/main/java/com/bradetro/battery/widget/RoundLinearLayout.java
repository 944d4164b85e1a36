/*
 * Clips a LinearLayout, background and children alike, to a rounded rectangle using an offscreen
 * mask. onSizeChanged rebuilds a white rounded-rectangle bitmap matching the view's size. draw
 * renders everything through super.draw into a saved layer, then blends the mask over it with
 * DST_IN so the corners become transparent. With no mask yet, or after a failed allocation, the
 * layout draws unclipped.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.library.res.ResourceIds.StyleableAttrs;

public class RoundLinearLayout extends LinearLayout {

    /**
     * DST_IN keeps the layer's pixels only where the mask is opaque.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint layerPaint = new Paint();
    private Paint maskPaint;
    private Bitmap maskBitmap;
    private float cornerRadius = 12.0f;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.roundrelativelayout, 0, 0);
        // Index 0 of the roundrelativelayout styleable gives the radius in pixels, defaulting to
        // 12.
        cornerRadius = typedArray.getDimensionPixelSize(0, 12);
        initPaint();
    }

    private void initPaint() {
        // A ViewGroup normally skips its own draw and goes straight to dispatchDraw; clearing the
        // flag makes the overridden draw run so the mask is applied.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(Color.WHITE);
    }

    private void createMask() {
        int w = getWidth();
        int h = getHeight();

        // A zero width or height leaves no mask, since createBitmap rejects zero dimensions.
        if (w == 0 || h == 0) {
            return;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        // If allocation throws OutOfMemoryError the field stays null and draw falls back to
        // unmasked drawing.
        try {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {

        }

        if (maskBitmap != null) {
            float density = getResources().getDisplayMetrics().density;
            Canvas maskCanvas = new Canvas(maskBitmap);
            // The mask's white colour is irrelevant; DST_IN uses only its alpha, opaque inside the
            // rounded rectangle and transparent in the corners.
            maskCanvas.drawRoundRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), cornerRadius, cornerRadius, maskPaint);
        }
    }


    @Override
    public void draw(Canvas canvas) {

        if (maskBitmap != null) {
            // A separate layer limits DST_IN to this layout's own pixels instead of erasing what
            // lies beneath it on the canvas.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // super.draw paints the background and dispatches to the children, so all of them land
            // in the layer and are clipped together.
            super.draw(canvas);
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
            canvas.restoreToCount(count);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask is rebuilt at every size change so its bounds match the view.
        createMask();
    }
}
