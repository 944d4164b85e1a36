/*
 * Turns drawables into bitmaps and writes bitmaps to disk as PNG files. Both methods are static
 * and keep no state. saveBitmap never passes an IOException to its caller, and drawableToBitmap
 * always returns a bitmap of at least one pixel.
 */
package com.bradetro.battery.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap to path as a PNG, making the folders it needs; a failure is logged and the
     * file left out.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // If the folders can't be made, opening the stream below fails and is logged like any
            // other write error.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.error("BitmapUtils", "can't save " + path + ": " + e);
        }
    }

    /**
     * Draws the drawable into a bitmap of its own size (1 x 1 for a drawable without one).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no size of its
        // own, such as a colour fill, and max lifts that to 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they are set to the whole bitmap first. The
        // drawable keeps these bounds afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
