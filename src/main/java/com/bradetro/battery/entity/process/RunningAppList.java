/*
 * Holds a list of running app entries. When the list is unset or set to null, the getter returns
 * an immutable empty list, so loops need no null check but adding to it fails.
 */
package com.bradetro.battery.entity.process;

import com.bradetro.battery.entity.model.RunningAppInfo;

import java.util.Collections;
import java.util.List;

/**
 * 运行中的应用列表
 *
 */
public class RunningAppList {
    private List<RunningAppInfo> apps;

    public List<RunningAppInfo> getApps() {
        return apps == null ? Collections.<RunningAppInfo>emptyList() : apps;
    }

    public void setApps(List<RunningAppInfo> apps) {
        this.apps = apps;
    }
}
