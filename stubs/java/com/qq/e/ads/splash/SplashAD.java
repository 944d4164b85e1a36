package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.StandInSupport;

import java.util.Map;

/**
 * Stand-in for GDT's SplashAD (see com.qq.e.comm.util.AdError): made, it loads at once and shows
 * a placeholder naming its position id in the container; a tap is a click, and a tap or the skip
 * view dismisses it.
 */
public class SplashAD {

    public SplashAD(Activity activity, final ViewGroup container, View skipView, String appId,
                    final String posId, final SplashADListener listener, int fetchDelay,
                    Map<String, String> tags) {
        // The fetchDelay and tags are ignored, and onADTick is never called, so the placeholder
        // stays until tapped or skipped, unlike GDT's, which counts down and dismisses itself.
        StandInSupport.answer(appId, posId, listener::onNoAD, () -> {
            if (container != null) {
                final View placeholder = StandInSupport.placeholderView(activity, posId);
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                        dismiss(container, placeholder, listener);
                    }
                });
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss(container, placeholder, listener);
                        }
                    });
                }
                container.addView(placeholder);
            }
            listener.onADPresent();
            listener.onADExposure();
        });
    }

    private static void dismiss(ViewGroup container, View placeholder, SplashADListener listener) {
        container.removeView(placeholder);
        listener.onADDismissed();
    }
}
