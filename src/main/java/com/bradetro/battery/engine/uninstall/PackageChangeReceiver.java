/*
 * Reacts to package install and removal broadcasts for other apps. A real uninstall opens the
 * cleaning dialog when the server switch allows it. An install caches the new app's label and icon
 * for a later uninstall.
 */
package com.bradetro.battery.engine.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bradetro.battery.util.LogUtil;

public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getDataString();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The data string has the form "package:<name>", e.g. "package:com.example.app" becomes
        // "com.example.app".
        String packageName = data.replace("package:", "");
        // Changes to this app's own package are ignored.
        if (TextUtils.equals(packageName, context.getPackageName())) {
            return;
        }

        // An update removes the old version first, but the app stays installed.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            onPackageRemoved(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // This also runs on the add half of an update, which refreshes the cached label but
            // keeps an existing icon file.
            onPackageAdded(packageName);
        }
    }

    private void onPackageRemoved(String packageName) {
        LogUtil.d(AppUninstallManager.TAG, "接收到卸载广播:" + packageName);
        // 检查ab testing，决定是否弹出清理窗口
        if (AppUninstallManager.shouldPopupCleanWindow()) {
            LogUtil.d(AppUninstallManager.TAG, "配置开启，弹出窗口");
            AppUninstallCleanActivity.start(packageName);
        } else {
            LogUtil.d(AppUninstallManager.TAG, "配置关闭，不弹窗口");
        }
    }

    private void onPackageAdded(String packageName) {
        LogUtil.d(AppUninstallManager.TAG, "接收到安装广播:" + packageName);

        AppUninstallManager.addInstallAppInfo(packageName);
    }
}
