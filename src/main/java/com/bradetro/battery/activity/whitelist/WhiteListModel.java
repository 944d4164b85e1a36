/*
 * Builds the list of installed apps that are on the whitelist and removes entries from both that
 * list and WhiteListManager. The constructor loads at once, and loadApps refills the same list
 * object that the whitelist screen's adapter holds. Unlike the add-screen presenter, it re-reads
 * the whitelist on every loadApps call.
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
 * 应用白名单界面的Presenter
 *
 */

public class WhiteListModel implements WhiteListContract.WhiteListPresenter {

    private List<WhiteListAdapterBean> appList;
    private List<WhiteListApp> whiteList;

    public WhiteListModel() {
        this.appList = Collections.synchronizedList(new ArrayList<WhiteListAdapterBean>());
        this.loadApps();
    }

    @Override
    public void loadApps() {
        // Cleared in place, not replaced, so the adapter's reference stays valid.
        this.appList.clear();
        List<String> installedApps = AppUtils.getInstalledPackageNames(BlueBatteryApplication.getAppContext());
        if (installedApps.contains("com.tool.powercleanx")) {
            installedApps.remove("com.tool.powercleanx");
        }
        // Read fresh on each call, so entries added on the add screen are seen.
        this.loadWhiteList();
        for (String pkgName : installedApps) {
            boolean isWhiteApp = this.isWhiteListed(pkgName);
            // Only installed packages are checked, so a whitelisted package that is not installed
            // does not appear.
            if (isWhiteApp) {
                this.appList.add(new WhiteListAdapterBean(null, pkgName,
                        AppUtils.getAppLabel(BlueBatteryApplication.getAppContext(), pkgName), isWhiteApp));
            }
        }
        CommerceUtils.sortByAppName(this.appList);
    }

    /**
     * 从白名单中删除应用
     *
     * @param app 要删除的应用
     */
    @Override
    public void removeApp(WhiteListAdapterBean app) {
        // The list removal is done first so the caller's view of the list matches the stored
        // whitelist after both steps.
        this.appList.remove(app);
        WhiteListManager.getInstance().removeWhiteListApp(new WhiteListApp(null, app.getPkgName()));
    }


    @Override
    public List<WhiteListAdapterBean> getWhiteAppList() {
        return appList;
    }

    private void loadWhiteList() {
        this.whiteList = WhiteListManager.getInstance().getWhiteList();
    }

    private boolean isWhiteListed(String pkgName) {
        // A null whitelist counts as an empty one.
        if (this.whiteList == null) {
            return false;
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
