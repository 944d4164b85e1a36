/*
 * Supplies device and locale identifiers, caching the Android ID and channel values in static
 * fields after the first successful lookup. The country comes from the SIM first, then the default
 * locale, then a fixed fallback, so it is never empty.
 */
package com.cs.bd.commerce.util.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppInfo;

import java.util.Locale;

public class DeviceInfo {

    /**
     * AndroidId
     */
    private static String androidId;
    /**
     * 缓存渠道号
     */
    private static int cachedChannelCode = -1;
    /**
     * 缓存渠道名字
     */
    private static String cachedChannelName;


	/**
	 * 获取Android id
	 */
	public static String getAndroidId(final Context context)
	{
        // A value is cached only once a non-null one is read. A null context returns the current
        // cache, which is null if never set, and a null result from settings is retried on the
        // next call.
        if (androidId == null && context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidId;

	}

    public static int getChannelCode(Context context) {
        // -1 marks the code as not yet loaded, so if AppInfo itself returns -1, the lookup repeats
        // on every call.
        if (cachedChannelCode == -1) {
            cachedChannelCode = AppInfo.getChannelCode(context);
        }
        return cachedChannelCode;
    }

    public static String getChannelName(Context context) {
        if (cachedChannelName == null) {
            cachedChannelName = AppInfo.getChannelName(context);
        }
        return cachedChannelName;
    }

	public static String getCountryCode(Context context) {
		String countryCode = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// A null context or a null ISO string throws here, and the catch below swallows
				// it, leaving countryCode null so the fallbacks apply.
				countryCode = tm.getSimCountryIso().toUpperCase();
			}
		} catch (Throwable e) {
		}

		// An empty SIM ISO falls back to the default locale's country, e.g. locale en_GB gives
		// "GB".
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = Locale.getDefault().getCountry().toUpperCase();
		}

		if (TextUtils.isEmpty(countryCode)) {
			// The last resort, so callers always get a non-empty code.
			countryCode = "ZZ";
		}
		return countryCode;
	}

	public static String getCountry2(Context context) {
		return getCountryCode(context);
	}

	public static String getLanguage2(Context context) {
		// Gives only the language part of the default locale, e.g. "en" for en_US.
		String language = Locale.getDefault().getLanguage().toLowerCase();
		return language;
	}
}
