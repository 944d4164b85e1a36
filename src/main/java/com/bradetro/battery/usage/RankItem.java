/*
 * Wraps one UsageStats2 record with a display name, a package name and a system flag, and formats
 * its percent, duration and value fields as text. The name is loaded from the uid at construction
 * and loaded again by getAppName if it is still empty. UsageListBuilder sets the package name and
 * the system flag afterward, and the text getters read the fields that it fills in.
 */
package com.bradetro.battery.usage;

import android.content.Context;
import android.text.TextUtils;

import com.bradetro.battery.util.AppInfoHelper;

public class RankItem {

    private UsageStats2 stats;
    private String appName = "";
    private String packageName = "";
    private boolean system = false;

    public RankItem(Context context, UsageStats2 stats) {
        this.stats = stats;
        appName = AppInfoHelper.getInstance().loadAppName(stats.uid, context.getPackageManager());
    }

    public String getAppName(Context context) {
        if(TextUtils.isEmpty(appName)) {
            appName = AppInfoHelper.getInstance().loadAppName(stats.uid, context.getPackageManager());
        }
        return nonEmpty(appName);
    }

    public String getPackageName() {
        return nonEmpty(packageName);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        // The helper's check on appName wins: when it reports true, the flag is true whatever is
        // passed; otherwise the argument is kept.
        this.system = AppInfoHelper.getInstance().isSystemPackage(appName) ? true : system;
    }

    public UsageStats2 getStats() {
        return stats;
    }

    public String getPercentText() {
        if (stats == null) return "";

        double value = stats.percent;
        // Small shares get a floor, so 0.03 prints as "0.1%".
        if(value < 0.1f) value = 0.1f;

        return nonEmpty(String.format("%1$.1f%%", value));
    }

    public String getDurationText() {
        if (stats == null) return "";

        // The seconds are split into h:mm:ss, e.g. 3725 prints "1:02:05".
        long secs = Math.round(stats.duration);
        return nonEmpty(String.format("%1$d:%2$02d:%3$02d", secs/60/60, secs/60%60, secs%60));
    }
    public String getValueText() {
        if (stats == null) return "";

        // scale a local copy so repeated calls don't shrink the stored value
        double value = stats.value;
        String prefix;
        // The value is read as milli-units: with unit "W", 2500 gives "2.5 W", 800 gives "800.0
        // mW" and 3000000 gives "3.0 kW".
        if(value > 1000_000_000_000.0) {
            prefix = "G";
            value = value / 1000_000_000_000.0;
        } else if(value > 1000_000_000) {
            prefix = "M";
            value = value / 1000_000_000.0;
        } else if(value > 1000_000) {
            prefix = "k";
            value = value / 1000_000.0;
        } else if(value > 1000) {
            prefix = "";
            value = value / 1000.0;
        } else {
            prefix = "m";
        }
        return nonEmpty(String.format("%1$.1f %2$s%3$s", value, prefix, stats.unit));
    }

    /**
     * Turns null or empty text into "", so callers never receive null.
     */
    public static String nonEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
