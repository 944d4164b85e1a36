/*
 * Abstract base for request builders. It keeps the application context and builds a fresh
 * JSONObject of app and device fields for subclasses to send with each request.
 */
package com.cs.bd.ad.http;

import android.content.Context;
import android.os.Build;

import com.cs.bd.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Base of the ad SDK's server requests: the common request head (phead) that describes the app
 * and the device.
 */
public abstract class AdPresenter {

    protected Context appContext;

    public AdPresenter(Context context) {
        // Keeping the application context means a presenter that outlives an Activity does not
        // hold on to it.
        appContext = context.getApplicationContext();
    }

    protected JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("pkgname", appContext.getPackageName());
            params.put("aid", SystemUtils.getAndroidId(appContext));
            params.put("local", SystemUtils.getLocal(appContext));
            params.put("lang", Locale.getDefault().getLanguage().toLowerCase());
            params.put("sdk", Build.VERSION.SDK_INT);
            params.put("sys", Build.VERSION.RELEASE);
            params.put("cversion", appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionCode);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }
}
