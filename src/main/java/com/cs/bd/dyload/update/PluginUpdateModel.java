/*
 * Sits between DyManager and PluginDownloader. checkUpdate sends one request carrying the product
 * id, cid and package name. It filters the returned list by the helper's configs and local
 * versions and by this table's downloaded flag, and passes each plugin that gets through to the
 * downloader. isDownloaded and setDownloaded read and write the table in the shared download
 * database. setDownloaded keeps at most one row per package.
 */
package com.cs.bd.dyload.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.io.AdPresenter;
import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.bd.dyload.download.DownloadDataBase;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.manager.DyloadConfig;
import com.cs.bd.dyload.update.abtest.HttpAdapterProvider;
import com.cs.bd.dyload.update.abtest.JsonHttpOperator;
import com.cs.bd.dyload.util.DyStatistics;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.Request;
import com.cs.utils.net.response.IResponseObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The plugin updates: asks the plugin server which plugins have a new version, hands the ones
 * this app declares, newer than its own and not downloaded yet, to the downloader, and keeps
 * what was downloaded in the plugin_updateinfo table.
 * <p>
 * The server is the one in the system property "plugin.server" (host:port, read when the request
 * is sent); without it nothing is asked.
 */
public class PluginUpdateModel {
    private static final String TAG = "dyupdate";
    private static final String TABLE = "plugin_updateinfo";

    private final Context mContext;
    private final PluginUpdateHelper mHelper;
    /**
     * The database is shared; this model touches only the plugin_updateinfo table in it.
     */
    private final AdPresenter mDb;

    public PluginUpdateModel(Context context, PluginUpdateHelper helper) {
        mContext = context.getApplicationContext();
        mHelper = helper;
        mDb = DownloadDataBase.getsInstance(mContext);
    }

    public void checkUpdate(final PluginDownloader downloader) {
        // The property is read on every call, so it can be set or changed between checks.
        String server = System.getProperty("plugin.server");
        if (server == null) {
            LogUtil.d(TAG, "[PluginUpdateModel#checkUpdate] no plugin server set (plugin.server)");
            return;
        }
        // Here the request is only built and queued; the listener runs when the adapter finishes
        // it, after this method has returned.
        Request request = new Request("http://" + server + "/plugin/update", new IConnectListener() {
            @Override
            public void onStart(Request request) {
            }

            @Override
            public void onFinish(Request request, IResponseObject response) {
                JSONObject json = (JSONObject) response.getResponse();
                List<PluginUpdateInfo> infos = PluginUpdateInfo.fromJsonArray(json == null ? null : json.optJSONArray("plugins"));
                // A null response or a missing plugins array ends the check without calling the
                // downloader.
                if (infos == null) {
                    return;
                }
                for (PluginUpdateInfo info : infos) {
                    // Example: with version 3 kept locally, an offer of 4 not yet recorded is
                    // downloaded. An offer of 3 is skipped, and so is an offer of 4 already marked
                    // downloaded or an offer for a package the app doesn't declare.
                    if (mHelper.hasPluginConfig(info.mPackageName)
                            && info.mVersionNumber > mHelper.getLocalPluginVersion(info.mPackageName)
                            && !isDownloaded(info)) {
                        DyStatistics.uploadPluginLogicDistri(mContext, info);
                        downloader.download(info);
                    }
                }
            }

            @Override
            public void onException(Request request, int reason) {
                // A failed check is only logged; the next check comes with the next on report.
                LogUtil.w(TAG, "[PluginUpdateModel#checkUpdate] failed: " + reason);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(DyloadConfig.getInstance().getPluginProductId()));
        // The client params must be set; DyManager builds this model only inside start, which
        // setClientParams calls.
        params.put("cid", DyManager.getInstance(mContext).getClientParams().getCid());
        params.put("pkgname", mContext.getPackageName());
        request.setParamMap(params);
        request.setOperator(new JsonHttpOperator(false));
        HttpAdapterProvider.getDefaultHttpAdapter(mContext).addTask(request);
    }

    /**
     * Whether this version of the plugin was downloaded already.
     */
    public boolean isDownloaded(PluginUpdateInfo info) {
        Cursor cursor = mDb.query(TABLE, new String[]{"pkgname"}, "pkgname=? and versioncode=? and downloaded=1",
                new String[]{info.mPackageName, String.valueOf(info.mVersionNumber)}, null);
        // No cursor counts as not downloaded.
        if (cursor == null) {
            return false;
        }
        try {
            // Any matching row is enough, and the cursor is closed however this returns.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Records this version as the plugin's downloaded one.
     */
    public void setDownloaded(PluginUpdateInfo info) {
        // Old rows for the package are deleted first, so only the newest downloaded version is
        // recorded. If the insert then fails, the package has no row and its next offer counts as
        // not downloaded.
        mDb.delete(TABLE, "pkgname=?", new String[]{info.mPackageName});
        ContentValues values = new ContentValues();
        values.put("pkgname", info.mPackageName);
        values.put("versioncode", info.mVersionNumber);
        values.put("downloaded", 1);
        // String.valueOf turns a null JSON object into the text null and does not throw.
        values.put("json", String.valueOf(info.mJSONObject));
        try {
            mDb.insert(TABLE, values);
        } catch (DatabaseException e) {
            LogUtil.e(TAG, "[PluginUpdateModel#setDownloaded] " + info, e);
        }
    }
}
