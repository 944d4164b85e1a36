/*
 * Stores an app's name and package name as a Sugar ORM record. Extending SugarRecord lets Sugar
 * map these fields to table columns and persist each instance.
 */
package com.bradetro.battery.entity.model;

import com.orm.SugarRecord;

public class WhiteListApp extends SugarRecord {

    private String mAppName;        //应用名
    private String mAppPkgName;     //应用包名

    /**
     * Sugar ORM builds instances through this no-argument constructor when it loads rows.
     */
    public WhiteListApp() {
    }

    public WhiteListApp(String appName, String appPkgName) {
        this.mAppName = appName;
        this.mAppPkgName = appPkgName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getAppPkgName() {
        return mAppPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.mAppPkgName = appPkgName;
    }
}
