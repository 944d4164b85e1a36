/*
 * Builds the notification for apps running in the background. It counts running package names,
 * collects their icons (padded with the system default icon), and fills one of two layouts with
 * those icons plus a title. The title's wording depends on how many displays the frequency
 * controller has already recorded. createRemoteViews stores the count in appCount, which
 * onDismissed reads to choose a statistics code, so a build must happen before dismissal for that
 * code to reflect the real count. getTitle repeats the collection independently and leaves
 * appCount untouched.
 */
package com.bradetro.battery.engine.notification.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.engine.notification.engine.NotificationFrequencyController;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.util.BitmapUtils;
import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 高耗电应用提示
 */

public class ExcessiveAppNotification extends BaseNotification {

    /**
     * Written only by createRemoteViews; stays 0 until the first build.
     */
    private int appCount;

    public ExcessiveAppNotification(boolean isActive) {
        super(isActive);
    }

    @Override
    protected void init() {
    }

    @Override
    public RemoteViews createRemoteViews() {
        // Out parameter that collectRunningApps fills with real and padding icons.
        List<Drawable> mInstalledIcons = new ArrayList<>(0);
        this.appCount = collectRunningApps(mInstalledIcons);
        return buildViews(appCount, mInstalledIcons);
    }

    @Override
    public CharSequence getTitle() {
        // The icons gathered here are discarded; only the returned count feeds the title.
        List<Drawable> mInstalledIcons = new ArrayList<>(0);
        int count = collectRunningApps(mInstalledIcons);
        return buildTitle(count);
    }

    @Override
    public CharSequence getContent() {
        // No content text; the title and icon row carry the message.
        return null;
    }

    @Override
    public PendingIntent getPendingIntent() {
        Intent intent = new Intent("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this action and request code,
        // then creates a new one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public int getNotificationId() {
        return 2311;
    }

    private RemoteViews buildViews(int count, List<Drawable> icons) {
        return fillViews(count, icons, buildTitle(count));
    }

    @Override
    public void onDismissed() {
        if (isActive) {
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("aff_not_show"));
        } else {
            // Code "2" for five or more running apps, otherwise "1"; if no build has run, appCount
            // is 0 and "1" is reported.
            String operationCode = this.appCount >= 5 ? "2" : "1";
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean(operationCode, "aff_not_show_time"));
        }

        NotificationFrequencyController.getInstance(context).recordDisplay("TAG_CONSUME_NOTIFICATION");
    }

    /**
     * The wording depends on the recorded display count. On the first display (0) the count is
     * formatted into the text only when more than five apps run. The second display (1) uses a
     * different string, and later displays use the generic one. For example, 7 apps with 0
     * displays gives the many-apps template with 7, while 5 apps gives the generic string.
     */
    public CharSequence buildTitle(int count) {
        CharSequence title;
        int appShownCount = NotificationFrequencyController.getInstance(context).getDisplayCount("TAG_CONSUME_NOTIFICATION");

        if (appShownCount == 0) {
            if (count > 5) {
                title = Html.fromHtml(String.format(context.getResources().getString(R.string.many_apps_comsumption_batt), count));
            } else {
                title = context.getResources().getString(R.string.found_apps_comsumption_batt);
            }
        } else if (appShownCount == 1) {
            title = context.getResources().getString(R.string.found_apps_comsumption_batt_new);
        } else {
            title = context.getResources().getString(R.string.found_apps_comsumption_batt);
        }

        return title;
    }

    private RemoteViews fillViews(int count, List<Drawable> iconList, CharSequence title) {
        RemoteViews remoteViews;
        // 标题文字颜色偏暗时使用白色背景的布局
        if (getTextColor() < 0x7fffff) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.white_excessive_app_notification);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.excessive_app_notification);
        }
        remoteViews.setTextViewText(R.id.title, title);
        // With no running apps or no icons, only the title is set and the icon slots keep their
        // layout defaults.
        if (count == 0 || iconList.size() == 0) {
            return remoteViews;
        }
        // Five or more apps and icons fill slots 01 to 05 with the first five icons. The extra
        // "more" view appears only when both exceed five, e.g. 8 apps with 6 icons.
        if (count >= 5 && iconList.size() >= 5) {
            int temp = 0;
            if (count > 5 && iconList.size() > 5) {
                remoteViews.setViewVisibility(R.id.not_excessive_apps_icon_more, View.VISIBLE);
            }
            for (int i = 1; i <= 5; i++) {
                String iconId = "not_excessive_apps_icon0" + i;
                // Slot ids are resolved by name at runtime, so the layout must define
                // not_excessive_apps_icon01 to 05; getIdentifier returns 0 for a name it cannot
                // find.
                temp = context.getResources().getIdentifier(iconId, "id", context.getPackageName());
                remoteViews.setViewVisibility(temp, View.VISIBLE);
                remoteViews.setImageViewBitmap(temp, BitmapUtils.drawableToBitmap(iconList.get(i - 1)));
            }
        } else if (count < 5 && count <= iconList.size()) {
            int temp = 0;
            for (int i = 1; i <= count; i++) {
                String iconId = "not_excessive_apps_icon0" + i;
                temp = context.getResources().getIdentifier(iconId, "id", context.getPackageName());
                remoteViews.setViewVisibility(temp, View.VISIBLE);
                remoteViews.setImageViewBitmap(temp, BitmapUtils.drawableToBitmap(iconList.get(i - 1)));
            }
        } else {
            // Reached when count and icon list disagree, e.g. 5 apps with only 4 icons; the whole
            // icon row is hidden.
            remoteViews.setViewVisibility(R.id.not_clean_icon_root, View.GONE);
        }
        return remoteViews;
    }

    private int getTextColor() {
        int[] attr = {android.R.attr.textColor};

        // Reads the platform status bar title text color; getColor falls back to 0 if the
        // attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.TextAppearance_StatusBar_EventContent_Title ,
                attr);
        int titleColorDefalt = typedArray.getColor(0, 0);
        typedArray.recycle();
        // Masks off the alpha byte so callers compare only RGB, e.g. 0xFF202020 becomes 0x202020.
        return 0x00ffffff & titleColorDefalt;
    }

    private int collectRunningApps(List<Drawable> mInstalledIcons) {
        int appCount = 0;

        if (mInstalledIcons != null) {
            List<String> runningApps = JunkSizeCalculator.getRunningPackageNames(context);
            // Every running package counts toward appCount, including empty names and "other",
            // which never get an icon.
            for (String runningApp : runningApps) {
                ++appCount;
                // Icons are added while the list holds five or fewer, so up to six real icons can
                // be collected.
                if (mInstalledIcons.size() <=5) {
                    if (TextUtils.isEmpty(runningApp) || runningApp.equals("other")) {
                        continue;
                    }
                    Drawable appIcon = loadAppIcon(context, runningApp);
                    if (appIcon != null) {
                        mInstalledIcons.add(appIcon);
                    }
                }
            }

            // 补齐
            if (appCount >= mInstalledIcons.size() && mInstalledIcons.size() < 5) {
                if (appCount >= 5) {
                    while (mInstalledIcons.size() < 5) {
                        mInstalledIcons.add(getDefaultIcon(context));
                    }
                } else {
                    while (mInstalledIcons.size() < appCount) {
                        mInstalledIcons.add(getDefaultIcon(context));
                    }
                }
            }
        }

        LogUtil.info("GoPowerMaster", "后台运行应用个数为：" + appCount);
        // A null list skips the query entirely and returns 0.
        return appCount;
    }

    /**
     * Returns null for unknown packages, null icons, and icons sharing the system default activity
     * icon's bitmap, so default icons enter the list only through padding.
     */
    public Drawable loadAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; appInfo stays null and the method returns null
            // below.
            e.printStackTrace();
        }

        if (null == appInfo) {
            return null;
        }

        Drawable icon = appInfo.loadIcon(pm);
        if (icon == null) {
            return null;
        }

        try {
            if (icon instanceof BitmapDrawable) {
                if (((BitmapDrawable) icon).getBitmap() == ((BitmapDrawable) pm.getDefaultActivityIcon()).getBitmap()) {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any failure during the comparison, such as a default icon that is not a
            // BitmapDrawable, makes the icon count as unusable.
            return null;
        }

        return icon;
    }

    /**
     * Supplies the padding icon used by collectRunningApps.
     */
    public Drawable getDefaultIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getDefaultActivityIcon();
    }
}
