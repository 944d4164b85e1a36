/*
 * Holds one row of an app list for display: its icon, package name, app name and a flag that marks
 * the app as whitelisted.
 */
package com.bradetro.battery.entity.model;

import android.graphics.drawable.Drawable;

public class WhiteListAdapterBean {

    private Drawable mIcon;
    private String mPkgName;
    private String mAppName;
    private boolean mIsWhiteApp;    // 白名单标志
    /**
     * The no-argument constructor leaves the icon and both names null and the whitelist flag false
     * until the setters are called.
     */
    public WhiteListAdapterBean() {
    }
    
    public WhiteListAdapterBean(Drawable icon, String pkgName, String appName, boolean isWhiteApp) {
        this.mIcon = icon;
        this.mPkgName = pkgName;
        this.mAppName = appName;
        this.mIsWhiteApp = isWhiteApp;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public boolean isWhiteApp() {
        return mIsWhiteApp;
    }

    public void setWhiteApp(boolean whiteApp) {
        this.mIsWhiteApp = whiteApp;
    }
}
