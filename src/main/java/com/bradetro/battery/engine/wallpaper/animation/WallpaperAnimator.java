/*
 * Plays a frame animation from numbered PNG assets. start() decodes the frames under the path
 * prefix into a shared cache keyed by index. A background looper then posts one draw every
 * frameDelay milliseconds, passing each cached bitmap to the listener and calling onFinished after
 * the last frame. stop() only sets a flag that halts further decoding and posting. release() also
 * drops the listener, quits both threads and empties the cache.
 */
package com.bradetro.battery.engine.wallpaper.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class WallpaperAnimator {

    private static final String TAG = "Decode";

    /**
     * No separator is added between prefix and file name, so a prefix naming a folder must end
     * with one.
     */
    private String pathPrefix;
    private int frameCount;
    /**
     * Milliseconds passed to postDelayed; the first frame also waits this long, not only the gaps
     * between frames.
     */
    private int frameDelay;
    private int currentFrame;

    private DecodeThread decodeThread;
    private DrawThread drawThread;

    /**
     * Checked before each decode step and before each draw is posted; a draw already posted still
     * runs once.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean();
    /**
     * True from the first posted draw until the loop ends by stop, a missing listener or the last
     * frame.
     */
    private AtomicBoolean running = new AtomicBoolean();

    private FrameListener listener;
    /**
     * Written by decoding and read by drawing; it survives stop() and start(), so a restart reuses
     * decoded bitmaps until release() clears it.
     */
    private SparseArray<Bitmap> frameCache = new SparseArray<>();

    public interface FrameListener {
        void onFrame(Bitmap bitmap);
        void onFinished();
    }

    /**
     * Asset path prefix that the frame file names are appended to.
     */
    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters: the counter and flag are reset, each thread is created only on the first
     * call, and the frames are decoded before the first draw is posted.
     */
    public synchronized void start() {
        currentFrame = 0;
        stopRequested.set(false);
        if (decodeThread == null) {
            decodeThread = new DecodeThread();
            decodeThread.start();
        }

        if (drawThread == null) {
            drawThread = new DrawThread();
            drawThread.start();
        }

        decodeThread.resetIndex();
        decodeThread.decodeNext();
        drawThread.startDrawing();
    }

    public void stop() {
        stopRequested.set(true);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * stop() runs first so no new draw is posted; with the listener nulled, a draw runnable
     * already queued ends without calling back.
     */
    public void release() {
        stop();
        listener = null;
        if (decodeThread != null) decodeThread.quit();
        if (drawThread != null) drawThread.quit();
        frameCache.clear();
    }

    private class DecodeThread extends HandlerThread {

        private int frameIndex;

        private DecodeThread() {
            super(TAG);
        }

        private void resetIndex() {
            frameIndex = 0;
        }

        private void decodeNext() {
            if (stopRequested.get()) return;
            // With frameCount 3 this decodes indices 0, 1 and 2, and then 3 fails the test; with
            // frameCount 0 nothing is decoded.
            if (frameIndex <= frameCount - 1) {
                decodeFrame();
                frameIndex++;
                decodeNext();
            }
        }

        private void decodeFrame() {
            try {
                // Cached indices are skipped. An exception is printed and leaves the slot empty,
                // which the draw step logs and skips.
                if (frameCache.get(frameIndex) != null) return;
                String fullPath = pathPrefix + frameFileName();
                Bitmap bitmap = BitmapFactory.decodeStream(
                    BlueBatteryApplication.getAppContext().getAssets().open(fullPath));
                frameCache.put(frameIndex, bitmap);
                LogUtil.log(TAG, "decode:" + frameIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String frameFileName() {
            // Pads the index to three digits: 0 gives "000.png", 7 gives "007.png", 42 gives
            // "042.png".
            if (frameIndex == 0) return "000.png";
            return frameIndex < 10 ? ("00" + frameIndex + ".png") : ("0" + frameIndex + ".png");
        }
    }

    private class DrawThread extends HandlerThread {

        private Handler handler;

        private DrawThread() {
            super(TAG);
        }

        @Override
        public synchronized void start() {
            super.start();
            // getLooper() waits until the started thread has its looper, so the handler exists
            // before startDrawing posts to it.
            handler = new Handler(getLooper());
        }

        private void startDrawing() {
            scheduleDraw();
        }

        private void scheduleDraw() {
            if (stopRequested.get() || listener == null) {
                running.set(false);
                return;
            }
            running.set(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read once into a local so a release() on another thread cannot null the
                    // listener between onFrame and onFinished.
                    final FrameListener target = listener;
                    if (target == null) {
                        running.set(false);
                        return;
                    }
                    Bitmap bitmap = frameCache.get(currentFrame);
                    // A missing or recycled bitmap is skipped but still counts as a frame, so
                    // timing and the end point stay the same.
                    if (bitmap == null || bitmap.isRecycled()) {
                        LogUtil.log(TAG, "Image can not draw");
                    } else {
                        target.onFrame(bitmap);
                    }
                    currentFrame++;
                    // With frameCount 3 and frameDelay 50, frames 0, 1 and 2 are drawn at about
                    // 50, 100 and 150 ms. After the third, currentFrame becomes 3 and onFinished
                    // fires instead of another post.
                    if (currentFrame >= frameCount) {
                        running.set(false);
                        target.onFinished();
                    } else {
                        scheduleDraw();
                    }
                }
            }, frameDelay);
        }
    }
}
