/*
 * Unlike Pangle, which requests ads over the network, this stub builds every ad locally, and every
 * refusal uses error code -1.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Pangle's TTAdNative (see TTAdSdk). Each load answers later on the main thread:
 * with placeholder ads naming the slot's code id, as many as the slot asks for, or with onError
 * when the SDK was not initialised or the slot has no code id.
 */
public class TTAdNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        /**
         * Pangle calls the cached callback once the video file has been downloaded; this stub
         * calls it right after the load.
         */
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        /**
         * This stub never calls onTimeout, which Pangle calls when a splash load runs past its
         * time limit.
         */
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeAd(slot.getCodeId()));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTFeedAd(slot.getCodeId()));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
            listener.onRewardVideoCached();
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId())));
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    /**
     * Answers later on the main thread: the error callback for a slot it can't serve, else serve.
     */
    private static void answer(final AdSlot slot, final ErrorCallback onError, final Runnable serve) {
        MAIN.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                onError.onError(-1, refusal);
            } else {
                serve.run();
            }
        });
    }

    /**
     * Why the stand-in can't serve this slot, or null when it can.
     */
    private static String refusal(AdSlot slot) {
        if (!TTAdSdk.isInitialized()) {
            return "TTAdSdk not initialized";
        }
        if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
            return "no code id";
        }
        return null;
    }
}
