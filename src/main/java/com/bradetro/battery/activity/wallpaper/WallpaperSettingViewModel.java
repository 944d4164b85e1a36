/*
 * Holds a one-shot signal that the app's live wallpaper service is the active wallpaper.
 * refreshWallpaperStatus compares the active service name with this service's canonical name. The
 * first time they match, it sets enabledResult to 1. Later matches leave the value untouched, so
 * observers are not notified again.
 */
package com.bradetro.battery.activity.wallpaper;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.bradetro.battery.engine.wallpaper.PowerCleanWallpaperService;

public class WallpaperSettingViewModel extends AndroidViewModel {

    public static final String serviceClassName =
            PowerCleanWallpaperService.class.getCanonicalName();

    private MutableLiveData<Integer> enabledResult = new MutableLiveData<>();

    public WallpaperSettingViewModel(Application app) {
        super(app);
    }

    public void refreshWallpaperStatus() {
        WallpaperInfo info = WallpaperManager.getInstance(getApplication()).getWallpaperInfo();
        // A static wallpaper gives a null WallpaperInfo and so a null name, and equals(null)
        // returns false rather than throwing.
        String activeServiceName = info == null ? null : info.getServiceName();
        boolean enabled = serviceClassName.equals(activeServiceName);

        // setValue must be called on the main thread, which holds for the onResume caller.
        if (enabled && enabledResult.getValue() == null) {
            enabledResult.setValue(1);
        }
    }

    public MutableLiveData<Integer> getEnabledResult() {
        return enabledResult;
    }
}
