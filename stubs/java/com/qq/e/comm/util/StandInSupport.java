package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Not a GDT class: the shared part of the GDT stand-in (see AdError). It answers on the main
 * thread and decides which requests it can't serve.
 */
public final class StandInSupport {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInSupport() {
    }

    public static void later(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Answers a load later on the main thread: the error for a request without an app id or
     * position id, else serve.
     */
    public static void answer(final String appId, final String posId, final Consumer<AdError> onError,
                              final Runnable serve) {
        later(() -> {
            // Any non-empty ids are served here without a network request, unlike GDT, which asks
            // its servers and can report no fill.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                onError.accept(new AdError(-1, "no app id or position id"));
            } else {
                serve.run();
            }
        });
    }

    public static TextView placeholderView(Context context, String posId) {
        TextView view = new TextView(context);
        view.setText("Ad " + posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
