/*
 * Holds a running app's package name and display label as a plain mutable pair, with no checks on
 * either value.
 */
package com.bradetro.battery.entity.model;

/**
 * A running app: its package name and label.
 */
public class RunningAppInfo {
    private String pkgName;
    private String name;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
