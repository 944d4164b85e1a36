/*
 * Static helpers for reading installed-package facts from the PackageManager (version, label,
 * icon, system and stopped flags, installed lists), for opening the Play Store or a generic link
 * with ACTION_VIEW intents, and for small device and process lookups. Most lookups catch their
 * failure and hand back a fallback value instead of throwing, and the fallback differs per method
 * (0, "0.0", false, null, "" or true). openInMarket rewrites the link, then launchMarket either
 * targets the Play Store app or falls back to openUri. The only shared state is lastClickTime,
 * used by isRapidClick.
 */
package com.bradetro.battery.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * apk（应用）相关方法
 */
public class AppUtils {
    /**
     * Time in milliseconds of the last click that isRapidClick accepted; it starts at 0, so the
     * first call is always accepted.
     */
    private static long lastClickTime;

    /**
     * Returns 0 both for a null package name and for a package that is not installed; only the
     * not-installed case is logged.
     */
    public static int getVersionCode(Context mContext, String packageName) {
        if (packageName != null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                return pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.log("AppUtils", "getVersionCodeByPkgName=" + packageName + " has " + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Returns "0.0" for a null package name or an uninstalled package, so callers cannot tell
     * these apart from a real version name of "0.0".
     */
    public static String getVersionName(Context mContext, String packageName) {
        if (packageName != null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装时返回默认版本名
            }
        }
        return "0.0";
    }

    /**
     * 跳转到应用市场
     */
    public static void openInMarket(Context mContext, String linkUrl) {
        if (linkUrl.contains("market://")) {
            linkUrl = linkUrl.replace("market://", "https://play.google.com/store/apps/");
        }
        // The same string serves as the Play Store target and as the fallback link for when the
        // Play Store cannot be used.
        launchMarket(mContext, linkUrl, linkUrl);
    }

    /**
     * The second argument is a package name; any exception from the lookup, including the package
     * not being found, yields false, as do null arguments.
     */
    public static boolean isAppInstalled(Context ctx, String uri) {
        if (ctx != null && uri != null) {
            try {
                ctx.getPackageManager().getPackageInfo(uri,
                        PackageManager.GET_SHARED_LIBRARY_FILES);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 跳转到应用市场的统一接口
     *
     * @param appMarketUri 应用市场链接
     * @param link         无法使用应用市场时打开的链接
     */
    private static void launchMarket(Context mContext, String appMarketUri, String link) {
        // Stays true unless starting the Play Store activity throws, so the toast appears only in
        // that case; a failed openUri fallback shows nothing.
        boolean launched = true;
        if (SystemUtils2.isGooglePlayInstalled(mContext) && !TextUtils.isEmpty(appMarketUri)) {
            Uri uri = Uri.parse(appMarketUri);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Restricting the intent to the Play Store package keeps other handlers from
                // taking the link; NEW_TASK is needed because the context may not be an Activity.
                marketIntent.setPackage("com.android.vending");
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(marketIntent);
            } catch (Exception e) {
                launched = false;
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(link)) {
            // Reached when the Play Store is missing or the market link is empty; the link then
            // goes to whatever app handles it.
            openUri(mContext, link);
        }
        if (!launched) {
            Toast.makeText(mContext, R.string.appmarket_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 使用系统应用打开一条通用链接
     */
    public static boolean openUri(Context mContext, String link) {
        // Becomes true only when startActivity returns without throwing.
        boolean openSucceeded = false;

        if (link == null)
            return false;

        Uri uri = Uri.parse(link);
        if (uri != null) {
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(it);
                openSucceeded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return openSucceeded;
    }

    /**
     * getChannelId, getChannelType and getBuildVersion ignore their context and return fixed
     * values.
     */
    public static String getChannelId(Context mContext) {
        return String.valueOf(1);
    }

    public static int getChannelType(Context context) {
        return 1;
    }

    public static String getBuildVersion(Context context) {
        return "1.0.0";
    }

    /**
     * 获取当前进程的名字
     *
     * @param context 上下文
     * @return 进程的名字
     */
    public static String getCurrentProcessName(Context context) {
        // Matches this process's pid against the running-process list; returns "" if no entry
        // matches, the list is null, or the lookup throws.
        try {
            int pID = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> l = mActivityManager
                    .getRunningAppProcesses();
            if (l != null) {
                for (ActivityManager.RunningAppProcessInfo pi : l) {
                    if (pi.pid == pID) {
                        return pi.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取已安装的应用的包名
     */
    public static List<String> getInstalledPackageNames(Context context) {
        // Collects only package names, in the order the PackageManager lists them.
        List<String> packageNameList = new ArrayList<String>();
        List<PackageInfo> installedApps = context.getApplicationContext().getPackageManager().getInstalledPackages(0);
        int count = installedApps.size();
        for (int i = 0; i < count; i++) {
            packageNameList.add(installedApps.get(i).packageName);
        }
        return packageNameList;
    }

    /**
     * Counts every installed application whose flags lack FLAG_SYSTEM, using isSystemApp below.
     */
    public static int countNonSystemApps(Context context) {
        int count = 0;

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo: applications) {
            if (isSystemApp(applicationInfo)) continue;
            ++count;
        }
        return count;
    }

    /**
     * 通过包名获取应用程序的名字。
     *
     * @param packageName 包名。
     * @return 返回包名所对应的应用程序的名字。
     */
    public static String getAppLabel(Context context, String packageName) {
        // Returns null when the package is not installed, after printing the stack trace.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取应用程序图标。
     *
     * @param context     上下文对象。
     * @param packageName 包名。
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Any exception, not only a missing package, gives null.
        PackageManager pm = context.getPackageManager();
        try {
            Drawable icon = pm.getApplicationIcon(packageName);
            return icon;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the context is null.
     */
    public static String getAndroidId(Context context) {
        String deviceId = null;
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        // Starts as true, so a failed lookup makes the package count as a system package.
        boolean isSystemApp = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            isSystemApp = isSystemApp(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isStoppedPackage(Context context, String packageName) {
        // Starts as true, so a failed lookup makes the package count as stopped.
        boolean isStoppedApp = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            isStoppedApp = isStoppedApp(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStoppedApp;
    }

    public static boolean isStoppedApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    public static boolean isSystemApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 防止快速点击
     */
    public static boolean isRapidClick() {
        // 两次点击间隔不能少于500ms
        long currentTime = System.currentTimeMillis();
        // Rapid means a positive gap under 500 ms; a rapid click does not update lastClickTime, so
        // the window runs from the last accepted click. E.g. accepted at 1000, a call at 1300 is
        // rapid, a call at 1600 is accepted and sets lastClickTime to 1600. A zero or negative gap
        // is accepted.
        long durTime = currentTime - lastClickTime;
        if (0 < durTime && durTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static int getTargetSdkVersion() {
        // Reads the target SDK of this app itself through the application context, not of any
        // other package.
        return BlueBatteryApplication.getAppContext().getApplicationInfo().targetSdkVersion;
    }
}
