/*
 * Groups the static checks and preference flags behind the live wallpaper feature. Every flag
 * lives in the private "sp_user_setting" preferences of the application context.
 * shouldShowRecommend reads two of these flags, and markBackFromResultPage and markRecommendShown
 * set them. The floating-window switch is stored and also broadcast as a FloatingWindowEvent. The
 * wallpaper intent points the system live-wallpaper picker at PowerCleanWallpaperService, and
 * showRecommendDialog only shows the prompt when some activity can handle that intent.
 */
package com.bradetro.battery.activity.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.wallpaper.PowerCleanWallpaperService;
import com.bradetro.battery.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 封装背景相关的UI展示和逻辑判断
 */
public class WallpaperHelper {

    public static void showRecommendDialog(AppCompatActivity activity) {
        // If no activity resolves the intent, the dialog is skipped, so its "try now" button is
        // never offered without something to start.
        if (!isWallpaperIntentResolvable(activity)) {
            return;
        }
        RecommendDialogFragment.showIfAbsent(activity.getSupportFragmentManager());
    }

    public static void startWallpaperSetting(Context context) {
        // startActivity throws ActivityNotFoundException when nothing handles this intent;
        // isWallpaperIntentResolvable is the check for that case.
        context.startActivity(buildWallpaperIntent(context));
    }

    public static Intent buildWallpaperIntent(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component extra asks the picker to preselect this app's wallpaper service instead of
        // listing every wallpaper.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, PowerCleanWallpaperService.class));
        intent.putExtra("KEY_SET_WALLPAPER_FROM_APP",
                true);
        return intent;
    }

    public static boolean isWallpaperIntentResolvable(Context context) {
        return buildWallpaperIntent(context).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean shouldShowRecommend() {
        SharedPreferences sp = BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE);
        // The result is true only when the prompt has never been shown and the user has come back
        // from a result page. For example, a fresh install with neither key stored gives !false &&
        // false, which is false.
        return !sp.getBoolean("key_has_show_recommend", false)
                && sp.getBoolean("key_back_from_result_page", false);
    }

    @SuppressLint("ApplySharedPref")
    public static void markBackFromResultPage() {
        // commit writes synchronously, so this flag is stored before the call returns, unlike the
        // apply used by the other setters here.
        BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("key_back_from_result_page", true).commit();
    }

    public static boolean isLiveWallpaperSet() {
        // For a top-level class, getCanonicalName gives the fully qualified name that the system
        // reports as the service name. A null WallpaperInfo means no live wallpaper is active,
        // which yields false.
        String pkg = PowerCleanWallpaperService.class.getCanonicalName();
        WallpaperInfo info = WallpaperManager.getInstance(BlueBatteryApplication.getAppContext()).getWallpaperInfo();
        return info != null && pkg.equals(info.getServiceName());
    }

    public static boolean isFloatingWindowShown() {
        SharedPreferences sp = BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE);
        return sp.getBoolean("key_floating_window_show", false);
    }

    /**
     * 保存壁纸清理（浮窗）开关，并广播变更事件。
     */
    public static void setFloatingWindowShown(boolean show) {
        BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("key_floating_window_show", show).apply();
        // Subscribers are notified right after apply, which updates the in-memory preferences at
        // once. A listener that calls isFloatingWindowShown therefore already sees the new value.
        EventBus.getDefault().post(new FloatingWindowEvent(show));
        LogUtil.log("PowerWallpaper","壁纸清理设置更改:"+show);
    }

    public static void markRecommendShown() {
        BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("key_has_show_recommend", true).apply();
    }
}
