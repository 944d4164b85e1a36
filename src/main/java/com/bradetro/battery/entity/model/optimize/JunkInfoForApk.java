/*
 * Adds the version details of an APK file found on storage to a junk entry, together with how that
 * version compares to the installed copy, using the codes listed below.
 */
package com.bradetro.battery.entity.model.optimize;

/**
 * An APK file found on storage. The apk type compares it with the installed app: 1 older, 2 the
 * same version, 3 newer, 4 not installed.
 */
public class JunkInfoForApk extends JunkInfo {
    private int versionCode;
    private String versionName;
    private int apkType;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getApkType() {
        return apkType;
    }

    public void setApkType(int apkType) {
        this.apkType = apkType;
    }
}
