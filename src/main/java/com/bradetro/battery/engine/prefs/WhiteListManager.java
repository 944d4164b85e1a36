/*
 * Keeps the app whitelist as WhiteListApp database records, matched by package name. getWhiteList
 * seeds the table from the default_core_list string array only once, tracked by a flag in the
 * white_list_conf preferences, so a list the user later empties is not refilled. Adding skips
 * package names already present, and removing deletes every record with that package name.
 */
package com.bradetro.battery.engine.prefs;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.entity.model.WhiteListApp;
import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

import java.util.List;

/**
 * 白名单管理器
 */

public class WhiteListManager {
    private WhiteListManager() {
    }

    private static class SingletonHolder {
        private static final WhiteListManager INSTANCE = new WhiteListManager();
    }

    public static WhiteListManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获得全部白名单数据
     */
    public List<WhiteListApp> getWhiteList() {
        LogUtil.info("BlueBattery", "getWhiteList");
        List<WhiteListApp> whiteListApps = WhiteListApp.listAll(WhiteListApp.class);
        // The defaults are seeded once; a list the user emptied stays empty.
        PrefsHelper prefs = PrefsHelper.getInstance().openPreferences("white_list_conf");
        // The flag is committed before seeding, so if seeding fails partway through it is not
        // retried on later calls.
        if (whiteListApps.isEmpty() && !prefs.getBoolean("key_white_list_seeded", false)) {
            prefs.putBoolean("key_white_list_seeded", true);
            prefs.commit2();
            initWhiteListTable();
            return WhiteListApp.listAll(WhiteListApp.class);
        }
        return whiteListApps;
    }

    /**
     * 添加应用到白名单
     */
    public void addWhiteListApp(WhiteListApp whiteApp) {
        checkNotNull(whiteApp, "<addWhiteList> WhiteListApp can not be null ");
        // Duplicate check by package name: a second add of the same package does nothing.
        List<WhiteListApp> whiteListApp = WhiteListApp.find(WhiteListApp.class, "M_APP_PKG_NAME = ?", whiteApp.getAppPkgName());
        if (whiteListApp.isEmpty()) {
            whiteApp.save();
        }
    }

    /**
     * 从白名单移除某个应用
     */
    public void removeWhiteListApp(WhiteListApp whiteApp) {
        checkNotNull(whiteApp, "<removeFromWhiteList> WhiteListApp can not be null ");
        WhiteListApp.deleteAll(WhiteListApp.class, "M_APP_PKG_NAME = ?", whiteApp.getAppPkgName());
    }


    public void initWhiteListTable() {
        LogUtil.info("BlueBattery", "initWhiteListTable");
        List<WhiteListApp> whiteListApps = WhiteListApp.listAll(WhiteListApp.class);
        // Seeds only an empty table, so calling this on a filled table changes nothing.
        if (whiteListApps.isEmpty()) {
            String[] coreList = BlueBatteryApplication.getAppContext().getResources().getStringArray(R.array.default_core_list);
            for (String per : coreList) {
                whiteListApps.add(new WhiteListApp(null, per));
            }
            // Saves all the default entries in one transaction.
            WhiteListApp.saveInTx(whiteListApps);
        }
    }

    /**
     * Only logs the hint and returns normally; it does not stop the caller.
     */
    private void checkNotNull(WhiteListApp whiteListApp, String hint) {
        if (whiteListApp == null) {
            LogUtil.error("", hint);
        }
    }
}
