/*
 * Keeps each user app's label in memory and its icon as a bitmap file in the cache folder while
 * the app is still installed. This lets the uninstall dialog show them after PackageManager no
 * longer knows the app. initAppIconInfo fills both for all non-system apps on a background thread,
 * addInstallAppInfo adds one newly installed app, and the getters read them back. It also stores
 * and reads the server switch that decides whether the dialog pops up.
 */
package com.bradetro.battery.engine.uninstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.BitmapUtils;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
public class AppUninstallManager {
    public static final String TAG = "AppUninstallManager";

    private static final String ICON_PATH = resolveIconPath();

    /**
     * Evaluated once at class load. It falls back to the internal cache when external storage is
     * unavailable and getExternalCacheDir returns null.
     */
    private static String resolveIconPath() {
        Context ctx = BlueBatteryApplication.getAppContext();
        File dir = ctx.getExternalCacheDir();
        if (dir == null) {
            dir = ctx.getCacheDir();
        }
        return dir.getPath();
    }

    // 包名——应用名
    private static Map<String, String> sAppNameMap = new HashMap<>();

    public static boolean shouldPopupCleanWindow() {
        return ServerControlConfig.getInstance().isPopupWindowEnabled();
    }

    public static void savePopupCleanWindowConfig(final ABTestResponse.Datas.Infos854.Cfgs config) {
        // Only the string "1" enables the popup. Any other value, including null, disables it.
        boolean popup = "1".equals(config.getSwitch());

        ServerControlConfig.getInstance().setPopupWindowEnabled(popup);
    }

    public static void initAppIconInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long beginTime = System.currentTimeMillis();
                Context ctx = BlueBatteryApplication.getAppContext();
                PackageManager pm = ctx.getPackageManager();

                // Flag 0 requests basic ApplicationInfo only. System apps are then stripped in
                // place through the iterator, which is the allowed way to remove elements while
                // iterating.
                List<ApplicationInfo> packageInfoList = pm.getInstalledApplications(0);
                Iterator<ApplicationInfo> it = packageInfoList.iterator();

                LogUtil.d(TAG, "App信息获取耗时:" + (System.currentTimeMillis() - beginTime));
                while (it.hasNext()) {
                    if (AppUtils.isSystemApp(it.next())) {
                        LogUtil.d(TAG, "移除系统app");
                        it.remove();
                    }
                }

                int count = 0;
                for (ApplicationInfo info : packageInfoList) {
                    // The label is refreshed for every app, but an icon is written only when no
                    // file exists yet. count tracks those new icons for the log line.
                    String label = info.loadLabel(ctx.getPackageManager()).toString();
                    sAppNameMap.put(info.packageName, label);

                    String iconPath = getAppIconSavePath(info.packageName);
                    if (FileUtils.isFileExist(iconPath)) {
                        continue;
                    }

                    Drawable drawable = info.loadIcon(ctx.getPackageManager());
                    saveAppIcon(iconPath, drawable);
                    count++;
                }
                LogUtil.d(TAG, "App信息保存总耗时:" + (System.currentTimeMillis() - beginTime) + ", 新保存数量:" + count);
            }
        }).start();
    }

    public static void addInstallAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String label = AppUtils.getAppLabel(BlueBatteryApplication.getAppContext(), packageName);
        Drawable icon = AppUtils.getAppIcon(BlueBatteryApplication.getAppContext(), packageName);
        // The icon is loaded before the existence check, but an existing file is never
        // overwritten.
        sAppNameMap.put(packageName, label);

        String iconPath = getAppIconSavePath(packageName);
        if (FileUtils.isFileExist(iconPath)) {
            return;
        }

        saveAppIcon(iconPath, icon);
    }

    private static void saveAppIcon(String path, Drawable drawable) {
        // Draws the drawable onto a 128x128 ARGB_8888 bitmap, so every saved icon has the same
        // size whatever the source drawable is.
        final int WIDTH = 128;
        drawable.setBounds(0, 0, WIDTH, WIDTH);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, WIDTH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        BitmapUtils.saveBitmap(bitmap, path);
    }

    public static String getAppLabelCache(String packageName) {
        return sAppNameMap.get(packageName);
    }

    /**
     * The path is the cache dir, a slash, the package name and ".jpg", e.g.
     * "<cache>/com.example.app.jpg". The same path is used when saving and when AppInfoPresenter
     * loads the icon.
     */
    public static String getAppIconSavePath(String packageName) {
        String path;
        StringBuilder sb = new StringBuilder(AppUninstallManager.ICON_PATH);
        path = sb.append("/").append(packageName).append(".jpg").toString();

        return path;
    }
}
