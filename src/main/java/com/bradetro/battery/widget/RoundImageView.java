/*
 * Clips an ImageView's output to a rounded rectangle, or to a circle, through an offscreen alpha
 * mask. Each size change rebuilds a white rounded-rectangle bitmap the size of the view. draw
 * renders the image into a saved layer and blends the mask over it with DST_IN, so only pixels
 * under the mask's opaque area survive. Until a nonzero size has produced a mask, or if allocating
 * it fails, the view draws unclipped.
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
import android.widget.ImageView;

import com.library.res.ResourceIds.StyleableAttrs;

public class RoundImageView extends ImageView {

    /**
     * DST_IN keeps the layer's pixels scaled by the mask's alpha, so the opaque rounded area keeps
     * the image and the transparent corners erase it.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint layerPaint = new Paint();
    private Paint maskPaint;
    private Bitmap maskBitmap;
    private float cornerRadius = 12.0f;
    /**
     * When true, createMask ignores cornerRadius and rounds by half the shorter side.
     */
    private boolean circle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundCorner, 0, 0);
        // Index 3 of the RoundCorner styleable gives the radius in pixels, falling back to 12;
        // index 1 gives the circle flag.
        cornerRadius = typedArray.getDimensionPixelSize(3, 12);
        circle = typedArray.getBoolean(1, false);
        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(Color.WHITE);
    }

    private void createMask() {
        int w = getWidth();
        int h = getHeight();

        // createBitmap rejects a zero dimension, so no mask is made and draw stays on its
        // unclipped branch.
        if (w == 0 || h == 0) {
            return;
        }

        // The old mask's pixels are released before a mask at the new size is allocated.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        // On OutOfMemoryError maskBitmap stays null, which sends draw down the plain branch.
        try {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {

        }

        if (maskBitmap != null) {
            float density = getResources().getDisplayMetrics().density;
            Canvas maskCanvas = new Canvas(maskBitmap);
            float rx;
            float ry;
            if (circle) {
                // Half the shorter side makes opposite corners meet: a 200 by 120 view gets radius
                // min(100, 60) = 60 and becomes a pill shape, and a square view becomes a full
                // circle.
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
            // The separate layer confines DST_IN to this view's own pixels; without it the mask
            // would also erase whatever the parent had already drawn underneath.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.draw(canvas);
            // The xfermode is set only for this one drawBitmap and then cleared, because
            // createMask paints with the same maskPaint and needs normal blending.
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
        // Every size change rebuilds the mask so it matches the new bounds.
        createMask();
    }

}
