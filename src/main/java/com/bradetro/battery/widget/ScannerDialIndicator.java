/*
 * Draws a 270-degree dial from four children found by id after inflation: a dial face, a progress
 * image revealed through a pie-shaped clip, a pointer rotated about the centre, and a label.
 * setProgress converts a percentage into degrees of sweep and invalidates. dispatchDraw then draws
 * only those four children, always in that order, so each one sits above the previous. The
 * inflated layout must contain all four ids, because dispatchDraw uses the fields directly.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tool.powercleanx.R;

public class ScannerDialIndicator extends RelativeLayout {

    private ImageView dashBoardView, progressView, pointerView;
    private TextView scannerText;
    private int progress;

    public ScannerDialIndicator(Context context) {
        super(context);
        setupLayerType(null, 0);
    }

    public ScannerDialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayerType(attrs, 0);
    }

    public ScannerDialIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayerType(attrs, defStyleAttr);
    }

    private void setupLayerType(AttributeSet attrs, int defStyleAttr) {
        // The whole view uses a software layer, so the path clip in clipSector is applied on the
        // software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dashBoardView = (ImageView) findViewById(R.id.iv_dash_board);
        progressView = (ImageView) findViewById(R.id.iv_indicator_progress);
        pointerView = (ImageView) findViewById(R.id.iv_pointer);
        scannerText = (TextView) findViewById(R.id.tv_scanner);
    }

    /**
     * Shows a percentage on the dial, whose scale runs 270 degrees: 50 sweeps 135.
     */
    public void setProgress(int percent) {
        // Integer arithmetic truncates: 33 gives 33 * 270 / 100 = 89 degrees. No clamping is
        // applied, so 120 would give 324.
        progress = percent * 270 / 100;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dial face is drawn first so the rest lies on top of it.
        drawChild(canvas, dashBoardView, getDrawingTime());

        canvas.save();
        // Android measures angles clockwise from the positive x axis with y pointing down, so 135
        // is the lower left; a full 270 sweep ends at 405, the lower right. The radius is half the
        // width.
        clipSector(canvas, getWidth() / 2, getHeight() / 2, getWidth() / 2, 135, progress);
        drawChild(canvas, progressView, getDrawingTime());
        // Restoring here removes the sector clip before the pointer is drawn.
        canvas.restore();

        canvas.save();
        // Rotates by progress minus 135 about the centre: 0 percent turns the pointer 135 degrees
        // counter-clockwise, 50 percent (135) leaves it unturned, and 100 percent (270) turns it
        // 135 clockwise.
        canvas.rotate(progress - 135, getWidth() / 2, getHeight() / 2);
        drawChild(canvas, pointerView, getDrawingTime());
        canvas.restore();

        // The label is drawn last, above the pointer and progress image.
        drawChild(canvas, scannerText, getDrawingTime());
    }

    // Clips the canvas to the circular sector starting at startAngle and spanning sweepAngle degrees
    private void clipSector(Canvas canvas, float cx, float cy, float r, float startAngle, float sweepAngle) {
        // Builds a closed triangle from the centre to the start and end points on the circle, then
        // adds the arc between those two points as a second contour before clipping.
        Path path = new Path();
        path.moveTo(cx, cy);
        // Degrees are converted to radians; for startAngle 135 this point is (cx - 0.707r, cy +
        // 0.707r), below the centre because y grows downward.
        float x = (float) (cx + r * Math.cos(startAngle * Math.PI / 180));
        float y = (float) (cy + r * Math.sin(startAngle * Math.PI / 180));
        path.lineTo(x, y);
        float xx = (float) (cx + r * Math.cos((startAngle + sweepAngle) * Math.PI / 180));
        float yy = (float) (cy + r * Math.sin((startAngle + sweepAngle) * Math.PI / 180));
        path.lineTo(xx, yy);
        path.close();
        path.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), startAngle, sweepAngle);
        canvas.clipPath(path);
    }

}
