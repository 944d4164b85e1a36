/*
 * Builds the list of installed apps that are not yet on the whitelist and records the user's
 * checks straight into WhiteListManager. The constructor fills appList at once, so getAppList
 * returns a ready list. The add screen's adapter holds that same list object. The whitelist is
 * read from WhiteListManager only the first time isWhiteListed needs it.
 */
package com.bradetro.battery.activity.whitelist;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.WhiteListManager;
import com.bradetro.battery.entity.model.WhiteListAdapterBean;
import com.bradetro.battery.entity.model.WhiteListApp;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.CommerceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用白名单添加界面的Presenter
 */

public class AddWhiteListModel implements WhiteListContract.AddWhiteListPresenter {

    /**
     * Filled lazily by isWhiteListed and then kept, so a later loadApps call compares against the
     * copy read on first use.
     */
    private List<WhiteListApp> whiteList;
    private List<WhiteListAdapterBean> appList;

    public AddWhiteListModel() {
        // Synchronized because this one list object is also shown by the adapter, and loadApps
        // clears and refills it in place.
        this.appList = Collections.synchronizedList(new ArrayList<WhiteListAdapterBean>());
        this.loadApps();
    }

    /**
     * For example, installed [a, b, c] with whitelist [b] gives beans for a and c, each flagged
     * false, then sorted by name.
     */
    public void loadApps() {
        this.appList.clear();
        List<String> installedApps = AppUtils.getInstalledPackageNames(BlueBatteryApplication.getAppContext());
        // The package list must be mutable for this removal. It drops the first matching entry, so
        // that package is not offered as a candidate.
        if (installedApps.contains("com.tool.powercleanx")) {
            installedApps.remove("com.tool.powercleanx");
        }
        for (String pkgName : installedApps) {
            boolean isWhiteApp = this.isWhiteListed(pkgName);
            if (!isWhiteApp) {
                this.appList.add(new WhiteListAdapterBean(null, pkgName,
                        AppUtils.getAppLabel(BlueBatteryApplication.getAppContext(), pkgName), isWhiteApp));
            }
        }
        CommerceUtils.sortByAppName(this.appList);
    }


    /**
     * Writes straight to WhiteListManager and keeps the bean's whitelist flag in step; appList is
     * left as it was.
     */
    @Override
    public void updateWhiteApp(WhiteListAdapterBean app, boolean isWhite) {
        app.setWhiteApp(isWhite);
        if (isWhite) {
            WhiteListManager.getInstance().addWhiteListApp(new WhiteListApp(null, app.getPkgName()));
        } else {
            WhiteListManager.getInstance().removeWhiteListApp(new WhiteListApp(null, app.getPkgName()));
        }
    }

    @Override
    public List<WhiteListAdapterBean> getAppList() {
        return this.appList;
    }

    /**
     * Returns true on the first package-name match and false for an empty whitelist.
     */
    private boolean isWhiteListed(String pkgName) {
        if (this.whiteList == null) {
            this.whiteList = WhiteListManager.getInstance().getWhiteList();
        }
        boolean result = false;
        for (WhiteListApp app : this.whiteList) {
            if (app.getAppPkgName().equals(pkgName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
