/*
 * Draws touch ripples for a host view, which passes in its size through setBoundsRect, touch
 * points through setHotspot and drawable state through setState, then calls draw2 while drawing. A
 * state with both enabled and pressed starts an active ripple. Leaving that state moves the ripple
 * into an array of at most ten exiting ripples. A separate background is entered while focused or
 * while pressed and enabled. Each draw paints the background, the exiting ripples and the active
 * ripple with one shared Paint, centred on the hotspot bounds. A mask drawable whose opacity is
 * not OPAQUE is rendered into an ALPHA_8 bitmap and used as a shader, so ripples take its shape.
 * Changes are reported through a weakly held RippleCallback.
 */
package com.bradetro.battery.widget.ripple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.bradetro.battery.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class RippleHelper {

    private final Rect tempRectA = new Rect();

    /**
     * Copied from bounds in onBoundsChanged while boundsFixed is false; its exact centre is the
     * drawing origin and the default start point of a new ripple.
     */
    private final Rect hotspotBounds = new Rect();
    private final Rect tempRectB = new Rect();
    private final Rect tempRectC = new Rect();
    /**
     * Created lazily by getBounds or setBoundsRect and empty until the host reports a size; while
     * empty, the clip in draw2 leaves nothing visible.
     */
    private Rect bounds;
    private boolean boundsFixed;

    private float maxRadius;

    private Ripple activeRipple;
    /**
     * Slots 0 to exitingCount-1 hold released ripples still being drawn; the array gets ten slots
     * on the first release and is compacted by removeExitingRipple.
     */
    private Ripple[] exitingRipples;

    private int exitingCount = 0;

    private boolean active;

    private boolean hovered;

    private RippleBackground background;

    private Paint paint;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private BitmapShader bitmapShader;

    /**
     * Only this colour's alpha is used for the paint, halved, while its RGB goes into the tint
     * filter with alpha forced to 0xFF.
     */
    private int color = 0x4CAAAAAA;

    private PorterDuffColorFilter tintFilter;

    private boolean hasPendingHotspot;

    private float hotspotX;
    private float hotspotY;

    /**
     * Cleared whenever the bounds or the mask change, so the next draw that has something to show
     * rebuilds the mask bitmap.
     */
    private boolean shaderReady;

    private Drawable mask;

    private Matrix shaderMatrix;

    private WeakReference<RippleCallback> callback;

    private int[] currentState = StateSet.WILD_CARD;

    /**
     * Passed unchanged to setup of each ripple and of the background; stays -1 until setRadius is
     * called.
     */
    private int radius = -1;

    private boolean circular = false;

    private Context context;

    public RippleHelper(Context context) {
        this.context = context;
        maxRadius = DensityUtil.maxRadius;
    }

    /**
     * The save/restore pair keeps the rectangle and circle clips confined to the ripple drawing,
     * so the host's later drawing is not clipped by them.
     */
    public void draw2(Canvas canvas) {
        updatePlaceholder();

        final Rect dirty = getDrawingBounds();
        final int restore = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(dirty);

        clipCircle(canvas, dirty);

        drawPlaceholder(canvas);

        drawRipples(canvas);

        canvas.restoreToCount(restore);
    }

    private void drawPlaceholder(Canvas canvas) {}

    private void updatePlaceholder() {}

    private boolean shouldUseBitmap() {
        return false;
    }

    /**
     * The circle is inscribed in the dirty rect; for 200x100 bounds, r = min(200, 100) / 2 = 50,
     * centred at (100, 50).
     */
    private void clipCircle(Canvas canvas, Rect dirty) {
        if (circular) {
            int h = dirty.bottom - dirty.top;
            int w = dirty.right - dirty.left;
            int r = Math.min(w, h) / 2;

            Path path = new Path();
            path.addCircle(dirty.centerX(), dirty.centerY(), r, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }

    private Rect getDrawingBounds() {
        return shouldUseBitmap() ? null : getBounds();
    }

    private Rect getBounds() {
        if (bounds == null) {
            bounds = new Rect();
        }
        return bounds;
    }

    private void drawRipples(Canvas canvas) {
        final Ripple active = this.activeRipple;
        final RippleBackground background = this.background;

        final int count = this.exitingCount;

        // Nothing is drawn and the shader is not touched when there is no active ripple, no
        // exiting ripple and no background asking to draw.
        if (active != null || count > 0 || (background != null && background.shouldDraw())) {

            final float cX = hotspotBounds.exactCenterX();
            final float cY = hotspotBounds.exactCenterY();
            // Ripples and the background draw in coordinates relative to the hotspot centre, and
            // the matching translate at the end restores the canvas.
            canvas.translate(cX, cY);

            updateShader();

            if(bitmapShader != null) {
                // The bitmap was filled in bounds coordinates, so the shader is shifted back by
                // the hotspot centre to line up with the translated canvas.
                shaderMatrix.setTranslate(-cX, -cY);
                bitmapShader.setLocalMatrix(shaderMatrix);
            }

            int nc = this.color;
            // Example: the default 0x4CAAAAAA has alpha 76, and halving gives 38 = 0x26, so the
            // plain paint colour becomes 0x26AAAAAA.
            final int halfAlpha = (Color.alpha(nc) / 2) << 24;

            final Paint p = getPaint();

            // A tint filter exists only after updateShader built a mask bitmap; the shader then
            // supplies the shape, the filter supplies the opaque colour, and the paint alpha
            // supplies the strength.
            if (tintFilter != null) {
                p.setColor(halfAlpha);
                p.setColorFilter(tintFilter);
                p.setShader(bitmapShader);
            } else {
                p.setColor((nc & 0xFFFFFF) | halfAlpha);
                p.setColorFilter(null);
                p.setShader(null);
            }

            // Draw order puts the background lowest, then the exiting ripples, and the active
            // ripple on top.
            if (background != null && background.shouldDraw()) {
                background.draw(canvas, p);
            }

            if (count > 0) {
                final Ripple[] activeRipples = this.exitingRipples;
                for (int i = 0; i < count; i++) {
                    activeRipples[i].draw(canvas, p);
                }
            }

            if (active != null) {
                active.draw(canvas, p);
            }

            canvas.translate(-cX, -cY);
        }
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    /**
     * Runs at most once per bounds or mask change: type 0 or empty bounds drops any bitmap and
     * filter, and type 2 renders the mask's alpha into a bitmap the size of the bounds.
     */
    private void updateShader() {
        if (shaderReady) {
            return;
        }

        final int type = getShaderType();

        // When there is nothing to draw, shaderReady stays false, so the work is retried on the
        // next draw.
        if (type == -1) {
            return;
        }

        shaderReady = true;

        Rect bounds = getBounds();
        if (type == 0 || bounds.isEmpty()) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                bitmapShader = null;
                bitmapCanvas = null;
            }

            shaderMatrix = null;
            tintFilter = null;

            return;
        }

        // A bitmap of matching size is reused and only cleared, which avoids a fresh allocation on
        // each mask change.
        if (bitmap == null || bitmap.getWidth() != bounds.width() || bitmap.getHeight() != bounds.height()) {
            if (bitmap != null) {
                bitmap.recycle();
            }

            bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ALPHA_8);
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapCanvas = new Canvas(bitmap);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }


        if (shaderMatrix == null) {
            shaderMatrix = new Matrix();
        } else {
            shaderMatrix.reset();
        }

        if (tintFilter == null) {
            final PorterDuffColorFilter filter;
            // Forcing full alpha keeps SRC_IN from scaling the mask alpha twice; transparency
            // comes from the paint colour instead.
            final int opaqueColor = color | 0xFF000000;
            filter = new PorterDuffColorFilter(opaqueColor, PorterDuff.Mode.SRC_IN);
            tintFilter = filter;
        }

        final int cX = bounds.left;
        final int cY = bounds.top;
        // The mask is laid out in view coordinates, so shifting by the bounds origin lands its
        // top-left corner at pixel (0, 0) of the bitmap.
        bitmapCanvas.translate(-cX, -cY);
        if (type == 2) {
            drawMask(bitmapCanvas);
        } else if (type == 1) {
            drawPlaceholder(bitmapCanvas);
        }

        bitmapCanvas.translate(cX, cY);
    }

    private void drawMask(Canvas canvas) {
        mask.draw(canvas);
    }

    //-1 is empty, 0 is single colour, 1 is placeholder, 2 is mask
    private int getShaderType() {
        // Any visible ripple or background needs a type. An opaque mask covers the whole rect, so
        // plain colour is enough and no bitmap is needed.
        if (activeRipple != null || exitingCount > 0 || (background != null && background.isVisible())) {
            if (mask != null) {
                if (mask.getOpacity() == PixelFormat.OPAQUE) {
                    return 0;
                }
                return 2;
            }
            return 0;
        }
        return -1;
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        return paint;
    }

    /**
     * Returns true only when the new state array differs in content from the last one, and only
     * then recomputes the active and hovered flags.
     */
    public boolean setState(int[] stateSet) {
        if (!Arrays.equals(currentState, stateSet)) {
            currentState = stateSet;
            return onStateChanged(stateSet);
        }
        return false;
    }

    /**
     * Example: {state_enabled, state_pressed} gives active and hovered, so a ripple starts and the
     * background enters; {state_focused} alone enters only the background.
     */
    protected boolean onStateChanged(int[] stateSet) {
        boolean hovered = false;
        boolean active = false;
        boolean focused = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                active = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                hovered = true;
            }
        }

        setActive(hovered && active);
        setHovered(focused || (hovered && active), focused);

        return true;
    }

    /**
     * Acts only on a transition, so repeated equal states neither stack ripples nor release twice.
     */
    protected void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                addRipple();
            } else {
                releaseActiveRipple();
            }
        }
    }

    protected void setHovered(boolean hovered, boolean focused) {
        if (this.hovered != hovered) {
            this.hovered = hovered;
            if (hovered) {
                enterBackground(focused);
            } else {
                exitBackground();
            }
        }
    }

    private void exitBackground() {
        if (background != null) {
            background.exit();
        }
    }

    private void enterBackground(boolean focused) {
        if (background == null) {
            background = new RippleBackground(this, hotspotBounds);
        }
        background.setup(radius, maxRadius);
        background.enter(focused);
    }

    private void addRipple() {
        // With ten ripples still exiting, no new ripple starts, which keeps releaseActiveRipple
        // within the ten-slot array.
        if (exitingCount >= 10) {
            return;
        }
        final Ripple newRipple;
        if (activeRipple == null) {
            final float x, y;
            // A point stored by setHotspot before the press is used once and then consumed;
            // otherwise the ripple starts at the hotspot centre.
            if (hasPendingHotspot) {
                hasPendingHotspot = false;
                x = hotspotX;
                y = hotspotY;
            } else {
                x = hotspotBounds.exactCenterX();
                y = hotspotBounds.exactCenterY();
            }
            newRipple = new Ripple(this, hotspotBounds, x, y);
            activeRipple = newRipple;
        } else {
            newRipple = activeRipple;
        }
        newRipple.setup(radius, maxRadius);
        newRipple.enter();
    }

    private void releaseActiveRipple() {
        if (activeRipple != null) {
            if (exitingRipples == null) {
                exitingRipples = new Ripple[10];
            }
            // The released ripple keeps drawing from the exiting array until removeExitingRipple
            // takes it out.
            exitingRipples[exitingCount++] = activeRipple;
            activeRipple.exit();
            activeRipple = null;
        }
    }

    protected void onBoundsChanged(Rect bounds) {
        // The mask bitmap is rebuilt at the new size on the next draw.
        shaderReady = false;
        if (!boundsFixed) {
            hotspotBounds.set(bounds);
            notifyHotspotBoundsChanged();
        }
        invalidateCallback();
    }

    private void notifyHotspotBoundsChanged() {
        final int count = this.exitingCount;
        Ripple[] activeRipples = this.exitingRipples;
        for (int i = 0; i < count; i++) {
            activeRipples[i].onHotspotBoundsChanged();
        }
        if (activeRipple != null) {
            activeRipple.onHotspotBoundsChanged();
        }
        if (background != null) {
            background.onHotspotBoundsChanged();
        }
    }

    public void invalidateCallback() {
        final RippleCallback exCallback = getCallback();
        if (exCallback != null) {
            exCallback.onRippleChanged(this);
        }
    }

    /**
     * Example: with count 3, removing index 0 copies slots 1 and 2 down to 0 and 1, nulls slot 2
     * and leaves count at 2.
     */
    void removeExitingRipple(Ripple ripple) {
        final Ripple[] ripples = this.exitingRipples;
        final int count = this.exitingCount;
        final int index = indexOfRipple(ripple);
        if (index >= 0) {
            System.arraycopy(ripples, index + 1, ripples, index, (count - (index + 1)));
            ripple.clear();
            ripples[count - 1] = null;
            this.exitingCount -= 1;
            invalidateCallback();
        }
    }

    /**
     * The point is stored whenever there is no active ripple or no background, so the next
     * addRipple can start there; a live ripple is also moved at once.
     */
    public void setHotspot(float x, float y) {
        if (activeRipple == null || background == null) {
            hotspotX = x;
            hotspotY = y;
            hasPendingHotspot = true;
        }
        if (activeRipple != null) {
            activeRipple.move(x, y);
        }
    }

    public void setBoundsRect(int left, int top, int right, int bottom) {
        Rect r = bounds;
        if (r == null) {
            r = new Rect();
            bounds = r;
        }
        if (r.left != left || r.top != top || r.right != right || r.bottom != bottom) {
            // The callback is notified while the old bounds still hold, then again through
            // onBoundsChanged after the change.
            if (!r.isEmpty()) {
                invalidateCallback();
            }
            bounds.set(left, top, right, bottom);
            if (mask != null) {
                mask.setBounds(left, top, right, bottom);
            }
            onBoundsChanged(bounds);
        }
    }

    public void setMaskDrawable(Drawable d) {
        mask = d;
        shaderReady = false;
        // The mask is sized to the current bounds immediately; later resizes reach it through
        // setBoundsRect.
        if (bounds != null && mask != null) {
            mask.setBounds(bounds);
        }
    }

    private int indexOfRipple(Ripple ripple) {
        final Ripple[] ripples = this.exitingRipples;
        final int count = this.exitingCount;
        for (int i = 0; i < count; i++) {
            if (ripples[i] == ripple) {
                return i;
            }
        }
        return -1;
    }

    public interface RippleCallback {
        void onRippleChanged(RippleHelper helper);
    }

    public void setCallback(RippleCallback callback) {
        // Held weakly so the helper does not keep its host alive; getCallback returns null once
        // the host is collected, and invalidation then stops.
        this.callback = new WeakReference<RippleCallback>(callback);
    }

    public RippleCallback getCallback() {
        return callback != null ? callback.get() : null;
    }

    public void setColor(int color) {
        this.color = color;
        // The filter is rebuilt only if one exists; otherwise updateShader creates it from the
        // current colour when it is next needed.
        if (tintFilter != null) {
            tintFilter = new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
