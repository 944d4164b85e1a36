/*
 * Holds one plugin update entry parsed from server JSON and works out where its files go. fromJson
 * reads every field with optString or optInt, so missing keys give the library's defaults instead
 * of exceptions, and it keeps the raw object as well. Identity is the package name alone, so sets
 * and maps hold one entry per package whatever the version. Both file paths combine the package
 * name's hash with the version number.
 */
package com.cs.bd.dyload.update;

import android.content.Context;

import com.cs.bd.dyload.util.DyConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginUpdateInfo {
    public String mDetail;
    public String mExtra;
    public String mIcon;
    public JSONObject mJSONObject;
    public String mMd5;
    public String mName;
    public String mPackageName;
    public int mSuggest;
    public String mUpdateLog;
    public String mUrl;
    public String mVersionName;
    public int mVersionNumber;

    /**
     * Two entries with the same package but different versions count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PluginUpdateInfo)) {
            return false;
        }
        // isEqualString is false whenever this package name is null, even if the other one is null
        // too. Entries with a null name therefore equal only themselves.
        return isEqualString(this.mPackageName, ((PluginUpdateInfo) o).mPackageName);
    }

    private boolean isEqualString(String src, String a) {
        return src != null && src.equals(a);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash for a null name, which stays consistent with equals
        // treating null names as unequal.
        if (this.mPackageName == null) {
            return super.hashCode();
        }
        return this.mPackageName.hashCode();
    }

    @Override
    public String toString() {
        return String.format("PluginUpdateInfo--> mName:%s, mPackageName:%s, mVersionName:%s, mVersionNumber:%d", new Object[]{this.mName, this.mPackageName, this.mVersionName, Integer.valueOf(this.mVersionNumber)});
    }

    public String getDownloadFilePath(Context context) {
        // The file name is String.hashCode of the package name, an underscore, then the version.
        // For example, hash 12345 with version 7 gives "12345_7" in the download directory.
        // PluginDownloader saves to this path.
        return DyConstants.getDownloadDir(context) + File.separator + (this.mPackageName.hashCode() + "_" + this.mVersionNumber);
    }

    public String getPluginLoadPath(Context context) {
        // Uses the same stem as the download path, with ".jar" added, in the plugin load
        // directory. For example, "12345_7" becomes "12345_7.jar".
        return DyConstants.getPluginLoadDir(context) + File.separator + (this.mPackageName.hashCode() + "_" + this.mVersionNumber + ".jar");
    }

    /**
     * Returns null for null input.
     */
    public static PluginUpdateInfo fromJson(JSONObject jsonObject) {
        PluginUpdateInfo pluginUpdateInfo = null;
        if (jsonObject != null) {
            pluginUpdateInfo = new PluginUpdateInfo();
            pluginUpdateInfo.mJSONObject = jsonObject;
            pluginUpdateInfo.mPackageName = jsonObject.optString("package_name");
            pluginUpdateInfo.mVersionName = jsonObject.optString("version_name");
            pluginUpdateInfo.mVersionNumber = jsonObject.optInt("version_number");
            pluginUpdateInfo.mUrl = jsonObject.optString("url");
            pluginUpdateInfo.mMd5 = jsonObject.optString("md5");
            pluginUpdateInfo.mSuggest = jsonObject.optInt("suggest");
            pluginUpdateInfo.mName = jsonObject.optString("name");
            pluginUpdateInfo.mDetail = jsonObject.optString("detail");
            pluginUpdateInfo.mUpdateLog = jsonObject.optString("update_log");
            pluginUpdateInfo.mExtra = jsonObject.optString("extra");
            pluginUpdateInfo.mIcon = jsonObject.optString("icon");
        }
        return pluginUpdateInfo;
    }

    /**
     * A null array returns null rather than an empty list. Elements that are not objects are
     * skipped, so the list can be shorter than the array.
     */
    public static List<PluginUpdateInfo> fromJsonArray(JSONArray jsonArray) {
        List<PluginUpdateInfo> list = new ArrayList();
        if (jsonArray == null) {
            return null;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            PluginUpdateInfo info = fromJson(jsonArray.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }
}
