/*
 * Process-wide singleton that reads a custom domain string from the resources of the innermost
 * base context and parses it into a Uri. It exposes that Uri's scheme, host and port, and whether
 * the host looks numeric. Every getter derives from mCustomDomain, fixed at construction. If the
 * lookup or parsing throws, mCustomDomain is null, and the getters return null or -1 and valid()
 * is false.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.bradetro.battery.util.LogUtil;

import java.util.regex.Pattern;

/**
 * 域名解析
 */
public class DomainHelper {

    /**
     * Resource name looked up through ResourcesFinder.
     */
    static final String CUSTOM_DOMAIN = "cfg_commerce_custom_domain";

    private static DomainHelper sInstance;
    private Context mContext;
    private ResourcesFinder mResFinder;
    private Uri mCustomDomain;
    private final boolean mIsIP;

    private DomainHelper(Context context) {
        mContext = context.getApplicationContext();
        mResFinder = new ResourcesFinder(getHostContext(context));
        String configStr = null;
        try {
            configStr = mResFinder.getString(CUSTOM_DOMAIN);
            mCustomDomain = Uri.parse(configStr);
        } catch (Throwable e) {
            mCustomDomain = null;
        }
        String host = getHost();
        mIsIP = host != null ? Pattern.matches("^\\d+(.\\d+)+", host) : false;
        LogUtil.logDebug("Ad_SDK", "Custom Domain config is[" + configStr + "] parsed is " +
                (mCustomDomain != null ? mCustomDomain.toString() : null) + " IsIP=" + mIsIP);
    }

    /**
     * Only the first call's context builds the instance. Contexts passed later are ignored.
     */
    public static DomainHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new DomainHelper(context);
                }
            }
        }
        return sInstance;
    }

    static Context getHostContext(Context c) {
        if (c == null) {
            return c;
        }
        Context context = c;
        // Unwraps nested ContextWrappers until the context is not a wrapper or its base is null.
        while (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }


    public Uri getCustomDomain() {
        return mCustomDomain;
    }

    public boolean valid() {
        String schema = getSchema();
        String host = getHost();
        return !TextUtils.isEmpty(schema) && !TextUtils.isEmpty(host);
    }

    public boolean isIP() {
        return mIsIP;
    }

    public String getSchema() {
        return mCustomDomain != null ? mCustomDomain.getScheme() : null;
    }

    public String getHost() {
        return mCustomDomain != null ? mCustomDomain.getHost() : null;
    }

    public int getPort() {
        // Uri.getPort gives -1 when the value names no port.
        return mCustomDomain != null ? mCustomDomain.getPort() : -1;
    }

    public String getPortHost() {
        int port = getPort();
        if (port > -1) {
            return getHost() + ":" + port;
        }
        return getHost();
    }

}
