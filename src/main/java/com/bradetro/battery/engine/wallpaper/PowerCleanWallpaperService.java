/*
 * Draws a live wallpaper that fills the surface with one colour and, each time the wallpaper
 * becomes visible, plays a short frame animation once, centred on that colour. Each engine owns a
 * WallpaperAnimator and acts as its frame listener. Every frame is drawn through the same draw
 * path, and the animator is released when the engine is destroyed.
 */
package com.bradetro.battery.engine.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bradetro.battery.engine.wallpaper.animation.WallpaperAnimator;

/**
 * The "real-time clean" live wallpaper: a plain background, and each time the home screen shows,
 * the cleaning animation's frames from assets/wallpaper/ played once in its middle.
 */
public class PowerCleanWallpaperService extends WallpaperService {
    private static final int BACKGROUND = Color.rgb(0x18, 0x79, 0xDE);

    @Override
    public Engine onCreateEngine() {
        return new CleanEngine();
    }

    /**
     * The playing flag and the animator are shared by the visibility callbacks and the animator
     * callbacks, so each engine keeps its own copies.
     */
    private class CleanEngine extends Engine implements WallpaperAnimator.FrameListener {
        private final WallpaperAnimator animator = new WallpaperAnimator();
        private boolean playing;

        CleanEngine() {
            // The animator is configured before any visibility change can call start().
            animator.setPathPrefix("wallpaper/clean_");
            animator.setFrameCount(3);
            animator.setFrameDelay(200);
            animator.setListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Checking playing stops a repeated visible callback from restarting an animation that
            // is already running.
            if (visible && !playing) {
                playing = true;
                animator.start();
            } else if (!visible) {
                // Stopping and resetting the flag means the next time the wallpaper is shown, it
                // plays from the start again, and the surface is left with only the background.
                animator.stop();
                playing = false;
                draw(null);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Paints the background at once so a new surface never shows stale content before the
            // first visibility change.
            draw(null);
        }

        @Override
        public void onFrame(Bitmap bitmap) {
            draw(bitmap);
        }

        @Override
        public void onFinished() {
            // Clears the flag so the next showing can start a new run, then repaints without a
            // frame so the last frame does not stay on screen.
            playing = false;
            draw(null);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the animator after the engine's own teardown, since it holds the frames and
            // the listener reference.
            animator.release();
        }

        private void draw(Bitmap frame) {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas gives null while the surface is not ready, and the frame is then simply
            // skipped.
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(BACKGROUND);
            if (frame != null) {
                // Centres the frame: on a 1080 x 1920 canvas, a 400 x 400 frame is drawn at (340,
                // 760).
                canvas.drawBitmap(frame, (canvas.getWidth() - frame.getWidth()) / 2f,
                        (canvas.getHeight() - frame.getHeight()) / 2f, null);
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
