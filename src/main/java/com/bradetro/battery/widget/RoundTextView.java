/*
 * Clips a TextView, background and text together, to a rounded rectangle or to a circle through an
 * alpha mask. onSizeChanged triggers createMask, which paints a white rounded rectangle into a
 * bitmap the size of the view. draw renders the text view into a saved layer, applies the mask
 * with DST_IN, and restores the layer. If no mask exists yet, or allocation failed, the text view
 * is drawn as usual.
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
import android.widget.TextView;

import com.library.res.ResourceIds.StyleableAttrs;

public class RoundTextView extends TextView {

    /**
     * DST_IN multiplies the drawn text view by the mask's alpha, removing the corners.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint layerPaint = new Paint();
    private Paint maskPaint;
    private Bitmap maskBitmap;
    private float cornerRadius = 12.0f;
    /**
     * Chooses circle mode, where the radius is half the shorter side instead of cornerRadius.
     */
    private boolean circle;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundCorner, 0, 0);
        // Index 3 of RoundCorner supplies the radius in pixels with 12 as fallback, and index 1
        // the circle flag.
        cornerRadius = typedArray.getDimensionPixelSize(3, 12);
        circle = typedArray.getBoolean(1, false);
        initPaint();
    }

    private void initPaint() {
        // Clears the will-not-draw flag so the overridden draw runs for this view.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(Color.WHITE);
    }

    private void createMask() {
        int w = getWidth();
        int h = getHeight();

        // A zero dimension leaves no mask, since createBitmap rejects it.
        if (w == 0 || h == 0) {
            return;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        try {
            // OutOfMemoryError leaves maskBitmap null, so draw takes the unmasked branch.
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {

        }

        if (maskBitmap != null) {
            float density = getResources().getDisplayMetrics().density;
            Canvas maskCanvas = new Canvas(maskBitmap);
            float rx;
            float ry;
            if (circle) {
                // For a 300 by 80 view the radius is min(150, 40) = 40, giving fully rounded ends;
                // a square view becomes a circle.
                rx = Math.min(maskBitmap.getWidth() >> 1, maskBitmap.getHeight() >> 1);
                ry = rx;
            } else {
                rx = cornerRadius;
                ry = cornerRadius;
            }
            maskCanvas.drawRoundRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), rx, ry, maskPaint);

        }
    }


    @Override
    public void draw(Canvas canvas) {

        if (maskBitmap != null) {
            // Drawing into a separate layer keeps DST_IN from erasing pixels the parent drew
            // underneath this view.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.draw(canvas);
            // The xfermode applies only to the mask draw and is removed right after, since
            // createMask reuses maskPaint.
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
        // The mask is rebuilt at each size change to match the new bounds.
        createMask();
    }
}
