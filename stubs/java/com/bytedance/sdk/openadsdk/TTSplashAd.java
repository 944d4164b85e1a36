package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for Pangle's TTSplashAd (see TTAdSdk): its view is a placeholder naming the code id.
 * Once the view is on screen the show is reported, a tap is a click, and after a few seconds the
 * splash time is over.
 */
public class TTSplashAd {
    private final Context context;
    private final String codeId;
    private AdInteractionListener listener;
    private TextView splashView;

    TTSplashAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new TextView(context);
            splashView.setText("Ad " + codeId);
            splashView.setTextColor(Color.WHITE);
            splashView.setBackgroundColor(Color.DKGRAY);
            splashView.setGravity(Gravity.CENTER);
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, 0);
                    }
                }
            });
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View v) {
                    if (listener != null) {
                        listener.onAdShow(v, 0);
                    }
                    // A time-over is posted on every attach and still fires after a detach. The
                    // view has no skip button, so onAdSkip is never called from this class.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdTimeOver();
                            }
                        }
                    }, PlaceholderScreen.PLAY_MILLIS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return splashView;
    }
}
