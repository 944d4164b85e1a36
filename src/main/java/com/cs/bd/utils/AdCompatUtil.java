/*
 * Reads images from AdMob image objects through reflection, and bridges the Facebook native ad
 * listener API across two SDK generations. isNewFbNativeListener probes the SDK once by
 * reflectively calling setAdListener(AdListener) on a throwaway NativeAd, then caches the answer
 * in a static three-state flag behind double-checked locking. setFbNativeCompatListener reads that
 * flag and installs a NativeAdListener directly or an AdListener reflectively. Either adapter
 * forwards each callback it receives to a FbNativeCompatListener, so callers write one listener
 * for both SDKs.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bradetro.battery.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdCompatUtil {

    /**
     * AdMob 的 Image 类获取 Drawable
     */
    public static Drawable getAdMobImageDrawable(Object image) {
        // A null image returns null without touching reflection.
        if (image == null) {
            return null;
        }
        Drawable drawable = null;
        // getMethod finds public methods, inherited ones included, on whatever runtime class the
        // image has, so no AdMob type is needed at compile time.
        Class<?> imageClass = image.getClass();
        try {
            Method method = imageClass.getMethod("getDrawable");
            drawable = (Drawable) method.invoke(image);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure, including a result that is not a Drawable, is printed and leaves null as
        // the result.
        return drawable;
    }

    /**
     * AdMob 的 Image 类获取 Uri
     */
    public static Uri getAdMobImageUri(Object image) {
        if (image == null) {
            return null;
        }
        Uri result = null;
        Class<?> imageClass = image.getClass();
        try {
            Method method = imageClass.getMethod("getUri");
            // The cast makes a non-Uri return value land in the ClassCastException branch, which
            // yields null.
            result = (Uri) method.invoke(image);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Three states let "not probed yet" be told apart from a cached yes or no answer.
     */
    static final short UNDEFINED = -1;

    static final short NO = 0;

    static final short YES = 1;

    private static final String FB_NATIVE_SET_LISTENER = "setAdListener";

    /**
     * Written once under the class lock and read afterwards without it by every caller.
     */
    private static short sIsNewFbNativeListener = UNDEFINED;

    /**
     * 当前环境的fb sdk是否为新版本（不支持setAdListener(AdListener)方法）
     */
    public static boolean isNewFbNativeListener(Context context) {
        //初始化
        if (UNDEFINED == sIsNewFbNativeListener) {
            // Double-checked: the second test inside the lock stops two threads that both saw
            // UNDEFINED from probing twice.
            synchronized (AdCompatUtil.class) {
                if (UNDEFINED == sIsNewFbNativeListener) {
                    //“尝试”调用旧版本fb sdk的接口，如果成功则确定当前是旧版本fb sdk，否则认为是新版本fb sdk
                    try {
                        // getDeclaredMethod only sees methods declared on NativeAd itself, so a
                        // setAdListener(AdListener) that is only inherited counts as missing and
                        // selects the new path.
                        Method method = NativeAd.class.getDeclaredMethod(FB_NATIVE_SET_LISTENER, AdListener.class);
                        NativeAd tempNativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
                        // The listener does nothing. The probe only cares whether the reflective
                        // call succeeds, which marks the SDK as old.
                        method.invoke(tempNativeAd, new AdListener() {

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ad loaded callback
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        });
                        LogUtil.logInfo("Ad_SDK", "Old fb sdk found！");
                        sIsNewFbNativeListener = NO;
                    } catch (NoSuchMethodException e) {
                        LogUtil.logException("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    } catch (IllegalAccessException e) {
                        LogUtil.logException("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    } catch (InvocationTargetException e) {
                        LogUtil.logException("Ad_SDK", "Exception", e);
                        // Any other exception, for example one thrown by the NativeAd constructor,
                        // propagates and leaves the flag UNDEFINED, so the next call probes again.
                        sIsNewFbNativeListener = YES;
                    }

                }
            }
        }
        return YES == sIsNewFbNativeListener;
    }

    /**
     * 根据新旧版本调用不同的setAdListener()方法设置监听器
     */
    public static void setFbNativeCompatListener(Context context, NativeAd nativeAd, final FbNativeCompatListener compatListener) {
        // On the first call this runs the probe with the given context.
        if (isNewFbNativeListener(context)) {
            // New SDKs take a NativeAdListener, which adds onMediaDownloaded.
            // compatListener.onMediaDownloaded is reached only on this path.
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    compatListener.onError(ad, adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    compatListener.onAdLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    compatListener.onAdClicked(ad);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    compatListener.onLoggingImpression(ad);
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    compatListener.onMediaDownloaded(ad);
                }
            });
        } else {
            try {
                // The old SDK is reached only through reflection, so this code compiles against
                // the new SDK.
                Method method = NativeAd.class.getDeclaredMethod(FB_NATIVE_SET_LISTENER, AdListener.class);
                method.invoke(nativeAd, new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        compatListener.onError(ad, adError);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        compatListener.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        compatListener.onAdClicked(ad);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        compatListener.onLoggingImpression(ad);
                    }
                });
            } catch (Throwable e) {
                LogUtil.logException("Ad_SDK", "loadSingleFaceBookAdInfo setFbNativeCompatListener", e);
                // If the reflective setup fails, the caller receives it as an ordinary error
                // callback carrying the same nativeAd, so it has a single failure path.
                compatListener.onError(nativeAd, AdError.INTERNAL_ERROR);
            }
        }
    }

    /**
     * 用该接口兼容旧版本和新版本fb sdk的native ad监听器
     */
    public interface FbNativeCompatListener {
        public void onError(Ad ad, AdError adError);

        public void onAdLoaded(Ad ad);

        public void onAdClicked(Ad ad);

        public void onLoggingImpression(Ad ad);

        public void onMediaDownloaded(Ad ad);
    }
}
