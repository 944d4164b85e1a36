/*
 * Where Pangle plays the ad's video, this stub shows a plain text dialog and counts a fixed 5000
 * ms as the full play.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the Pangle stand-in (see TTAdSdk): the full-screen placeholder that the video ads show
 * in place of the network's player. It names the code id, counts a tap on it as a click, "plays"
 * for a few seconds and then closes itself; back closes it early, as a skip.
 */
final class PlaceholderScreen {
    static final long PLAY_MILLIS = 5000L;

    interface Callback {
        void onShow();

        void onClick();

        void onComplete();

        void onClose(boolean skipped);
    }

    private PlaceholderScreen() {
    }

    static void show(Activity activity, String codeId, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad " + codeId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        dialog.setContentView(text);
        final boolean[] completed = {false};
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    completed[0] = true;
                    callback.onComplete();
                    dialog.dismiss();
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                callback.onClose(!completed[0]);
            }
        });
        dialog.show();
        callback.onShow();
        handler.postDelayed(end, PLAY_MILLIS);
    }
}
