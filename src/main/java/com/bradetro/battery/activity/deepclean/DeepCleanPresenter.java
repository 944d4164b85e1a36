/*
 * Presenter that gathers the apps for a deep clean, starts the clean prompt and passes EventBus
 * results back to the view. loadApps chooses its source by platform and permission: recent usage
 * events when usage access is granted, a request screen when access can be granted, and otherwise
 * running packages, falling back to all installed apps when that list is empty. startClean adds
 * the stored extend time, then shows the prompt either at once or after the overlay permission
 * dialog. overlayShown records a confirmed prompt; the activity reads it and resets it in
 * onResume. The presenter registers with EventBus in its constructor and must be released through
 * unregisterEvents.
 */
package com.bradetro.battery.activity.deepclean;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bradetro.battery.activity.deepclean.DeepCleanAdapter.AppItem;
import com.bradetro.battery.engine.deepclean.AccessibilityPrompt;
import com.bradetro.battery.engine.deepclean.TimeRecordUtil;
import com.bradetro.battery.engine.deepclean.UsageAccessHelper;
import com.bradetro.battery.engine.estimate.AvailableTimeEngine;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.app.InstalledAppProvider;
import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.progress.Mode;
import com.bradetro.battery.entity.state.AvailableTimeEvent;
import com.bradetro.battery.permissions.AppSettingsDialog;
import com.bradetro.battery.util.AccessibilityUtils;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.SettingsUtil;
import com.bradetro.battery.widget.ConfirmDialog;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepCleanPresenter implements DeepCleanContract.Presenter {
    private final DeepCleanContract.DeepCleanView view;
    private AccessibilityPrompt cleanEngine;
    /**
     * Extend time from the latest AvailableTimeEvent; it stays 0 until one arrives and is added to
     * settings on each startClean.
     */
    private int remainingTime;
    private boolean overlayRequested;
    /**
     * True after the user confirms a prompt; the activity clears it through resetOverlayFlag.
     */
    private boolean overlayShown;
    /**
     * Last ad module received with count 4103; clicks are reported only once one has arrived.
     */
    private AdModuleInfoBean adInfo;

    public DeepCleanPresenter(DeepCleanContract.DeepCleanView view) {
        this.view = view;
        cleanEngine = new AccessibilityPrompt();
        EventBus.getDefault().register(this);
    }


    public void stopEngine() {
        AvailableTimeEngine.getInstance().refreshAvailableTime();
    }

    public void loadApps(Activity context) {
        List<DeepCleanAdapter.AppItem> appItems = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (UsageAccessHelper.hasUsageStatsAccess()) {
                appItems = collectUsageApps(context);
            } else if (UsageAccessHelper.isUsageAccessAvailable()) {
                AppUsageStatRequestActivity.start(context);
                return;
            } else {
                appItems = buildAppList(context, JunkSizeCalculator.getRunningPackageNames(context));
            }
        } else {
            // Below Lollipop, a clean within the last 3 minutes (180000 ms) passes null, so
            // buildAppList skips running packages and falls back to installed apps.
            boolean cleanRecently = System.currentTimeMillis() - PrefsHelper.getInstance()
                    .openPreferences("sp_tool_user")
                    .getLong("com.bradetro.battery.LAST_DEEP_CLEAN_TIME", 0L) <= 3 * 60 * 1000;
            appItems = buildAppList(context, cleanRecently ? null : JunkSizeCalculator.getRunningPackageNames(context));
        }
        // Called even with null; showRunningApps treats null as nothing to clean.
        view.showRunningApps(appItems);
        view.hideLoading();

    }

    public void startClean(Activity context, ArrayList<String> selectedPackages) {
        // The latest extend time is added on every call, before the selection is checked.
        SettingsUtil.addExtendTime(remainingTime);
        if (selectedPackages.isEmpty()) {
            Toast.makeText(context, R.string.best_state_deep, Toast.LENGTH_SHORT).show();
        } else {
            showCleanWindow(context, selectedPackages);
        }
        if (AccessibilityUtils.isAccessibilityServiceEnabled(context)) {
            onPermissionHandled(context);
        }
    }


    private List<AppItem> collectUsageApps(Activity context) {
        UsageEvents usageEvents = UsageAccessHelper.queryUsageEvents(context, 20 * 60 * 1000);
        if (usageEvents == null) {
            return null;
        }
        String myPackage = context.getPackageName();
        Map<String, UsageEvents.Event> packageMap = new HashMap<>();
        while (usageEvents.hasNextEvent()) {
            // A new Event for each step, because getNextEvent fills the object it is given and the
            // map keeps references to earlier ones.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            String packageName = event.getPackageName();
            int eventType = event.getEventType();
            // The system package, this app, launchers, settings, the package installer and system
            // UI are never listed.
            if (packageName.equals("android") ||
                    packageName.equals(myPackage) ||
                    packageName.contains("launcher") ||
                    packageName.equals("com.android.settings") ||
                    packageName.contains("android.packageinstaller") ||
                    packageName.equals("com.android.systemui")) {
                continue;
            }
            // Only background moves and end-of-day events count. For each package the map keeps
            // the newest one, so stamps 100 then 90 keep 100.
            if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND ||
                    eventType == UsageEvents.Event.END_OF_DAY) {
                UsageEvents.Event existEvent = packageMap.get(packageName);
                if (existEvent != null && event.getTimeStamp() <= existEvent.getTimeStamp()) {
                    continue;
                }
                packageMap.put(packageName, event);
            }
        }
        List<AppItem> appItems = new ArrayList<>();
        for (Map.Entry<String, UsageEvents.Event> entry : packageMap.entrySet()) {
            UsageEvents.Event event = entry.getValue();

            //挑选深度清理应用，必须满足在TimeRecordUtil记录时间之后使用的应用
            if (!TimeRecordUtil.isExpired(event.getPackageName(), event.getTimeStamp())) {
                LogUtil.info("深度清理", "查询:该包上次已经深度清理过，忽略:" + event.getPackageName());
                continue;
            }
            LogUtil.info("深度清理", "查询:系统记录后台运行的包名:" + event.getPackageName());
            AppItem appItem = new AppItem();
            appItem.packageName = event.getPackageName();
            appItem.label = AppUtils.getAppLabel(context, event.getPackageName());
            appItem.icon = AppUtils.getAppIcon(context, event.getPackageName());
            appItem.selected = true;
            // Apps without a label or icon are dropped even when they passed the time check.
            if (!TextUtils.isEmpty(appItem.label)
                    && appItem.icon != null) {
                appItems.add(appItem);
            }
        }
        // Empty when nothing qualifies, unlike the null returned when no events could be queried.
        return appItems;
    }


    private void showCleanWindow(Activity context, final ArrayList<String> packages) {
        // When the target SDK is 23 or lower the prompt is shown at once; otherwise the overlay
        // permission is checked first.
        if (AppUtils.getTargetSdkVersion() <= 23) {
            cleanEngine.showPrompt(context, packages, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onSure(View view) {
                    overlayShown = true;
                }

                @Override
                public void onCancel(View view) {

                }
            });
        } else {
            requestOverlayPermission(context, packages);
        }
    }

    public void requestOverlayPermission(Activity context, final ArrayList<String> packages) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the overlay permission a settings dialog with request code 111 is shown; the
            // activity's onActivityResult calls this method again once the permission is granted.
            if (!Settings.canDrawOverlays(context)) {
                new AppSettingsDialog.Builder(context).setTitle(R.string.title_window_request)
                        .setRationale(R.string.content_window_request)
                        .setPositiveButton(R.string.request_confirm)
                        .setNegativeButton(R.string.request_cancel)
                        .setRequestCode(111)
                        .build().show();
                overlayRequested = true;
            } else {
                cleanEngine.showPrompt(context, packages, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onSure(View view) {
                        overlayShown = true;
                    }

                    @Override
                    public void onCancel(View view) {
                    }
                });
            }
        } else {
            // Before Android M there is no runtime overlay check, so the prompt is shown directly.
            cleanEngine.showPrompt(context, packages, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onSure(View view) {
                    overlayShown = true;
                }

                @Override
                public void onCancel(View view) {
                }
            });
        }
    }

    public boolean isOverlayShown(Context context) {
        // Both conditions must hold, so coming back without the service enabled leaves the flag
        // set for a later resume.
        return overlayShown && AccessibilityUtils.isAccessibilityServiceEnabled(context);
    }

    public void resetOverlayFlag() {
        overlayShown = false;
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepCleanFinished(Mode info) {
        LogUtil.debug("深度清理", "接收到深度清理信息，展示结果页");
        // Any Mode event ends the flow and shows the result; the handler runs on the main thread.
        view.showResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdModuleConfig config) {
        LogUtil.debug("深度清理", "onAdLoadFinish");
        // Only the module with count 4103 reaches the view, and it is kept for click reporting.
        if (config.getModuleCount() == 4103) {
            AdModuleInfoBean adInfo = config.getAdModule();
            view.showAd(adInfo);
            this.adInfo = adInfo;
        }
    }

    @Subscribe
    public void onAdClick(Counters count) {
        // Runs on the posting thread; nothing is reported before an ad module with the same count
        // has been stored.
        if (adInfo != null && count.getCount() == 4103) {
            StatisticsReporter.reportAdClick(adInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        // Available time arrives in minutes, so 125 becomes 2 hours and 5 minutes.
        int minutes = event.getAvailableTime();
        view.showAvailableTime(minutes / 60, minutes % 60);
        remainingTime = event.getExtendTime();
        // The extend time is passed to showProgress as well as being stored for startClean.
        view.showProgress(event.getExtendTime());

    }

    public void onPermissionHandled(Context context) {
    }


    private List<AppItem> buildAppList(Context context, List<String> packages) {
        List<AppItem> appItems = new ArrayList<>();
        String myPacakge = context.getPackageName();
        if (packages != null) {
            PackageManager pm = context.getPackageManager();
            for (String pkg : packages) {
                // This app never appears in its own list.
                if (myPacakge.equals(pkg)) {
                    continue;
                }
                try {
                    int flag = PackageManager.GET_META_DATA;
                    ApplicationInfo appInfo = pm.getApplicationInfo(pkg, flag);
                    AppItem item = new AppItem();
                    item.icon = appInfo.loadIcon(pm);
                    item.label = appInfo.loadLabel(pm).toString();
                    item.selected = true;
                    item.packageName = pkg;
                    appItems.add(item);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // If packages is null, or every entry was skipped or failed, the whole installed-app list
        // from InstalledAppProvider is used instead, with every item selected.
        if (appItems.isEmpty()) {
            for (ApplicationInfo appInfo : InstalledAppProvider.getInstalledApps()) {
                AppItem item = new AppItem();
                item.icon = appInfo.loadIcon(context.getPackageManager());
                item.packageName = appInfo.packageName;
                item.label = appInfo.loadLabel(context.getPackageManager()).toString();
                item.selected = true;
                appItems.add(item);
            }
        }
        return appItems;
    }

}
