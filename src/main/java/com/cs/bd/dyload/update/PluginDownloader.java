/*
 * Downloads plugin packages over Wi-Fi only, checks each finished file against its expected MD5,
 * and on a match records it in the update model, uploads statistics and notifies an optional
 * listener. Each PluginUpdateInfo becomes a DownloadTask tagged with that info, so the download
 * callbacks can recover it. Tasks that cannot start without Wi-Fi, or that fail with certain error
 * codes, wait in a shared retry list. When the network monitor reports Wi-Fi connected, that list
 * is emptied and every waiting task is started again.
 */
package com.cs.bd.dyload.update;

import android.content.Context;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.NetworkUtil;
import com.cs.bd.commerce.util.network.NetworkStateMonitor;
import com.cs.bd.dyload.download.DownloadManager;
import com.cs.bd.dyload.download.DownloadTask;
import com.cs.bd.dyload.download.IDownloadListener;
import com.cs.bd.dyload.util.DyStatistics;
import com.cs.bd.dyload.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PluginDownloader extends IDownloadListener.SimpleDownloadListener implements NetworkStateMonitor.NetworkStateListener {
    private static final String TAG = "dydownload";
    public static final String UPDATE_INFO = "PluginUpdateInfo";
    private Context mContext;
    private PluginUpdateModel mPluginUpdateModel;
    private IPluginDownloadListener mListener;
    /**
     * Tasks waiting for Wi-Fi. Every access locks on the list itself, because callbacks are not
     * posted to the UI thread and may arrive on other threads.
     */
    private List<DownloadTask> mRetryTasks = new ArrayList<DownloadTask>();

    public static interface IPluginDownloadListener {
        void onPluginDownloadSucc(PluginUpdateInfo pluginUpdateInfo);
    }

    /**
     * Only the application context is kept, so no Activity is held. Registration happens here, so
     * Wi-Fi events can reach this object as soon as it exists.
     */
    public PluginDownloader(Context context, PluginUpdateModel pluginUpdateModel) {
        this.mContext = context.getApplicationContext();
        this.mPluginUpdateModel = pluginUpdateModel;
        NetworkStateMonitor.getInstance(context).addListener(this);
    }

    /**
     * May stay null, because onDownloadComplete checks before calling it. Set it before starting
     * downloads, or successes that finish earlier go unreported.
     */
    public void setListener(IPluginDownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * A null list is ignored, and null elements are skipped by download(info).
     */
    public void download(List<PluginUpdateInfo> pluginUpdateInfos) {
        if (pluginUpdateInfos != null) {
            for (PluginUpdateInfo info : pluginUpdateInfos) {
                download(info);
            }
        }
    }

    public void download(PluginUpdateInfo info) {
        if (info != null) {
            // Saves to getDownloadFilePath (package hash plus version), runs on Wi-Fi only with up
            // to 3 retries inside the download manager, and stores the info under the same key
            // that UPDATE_INFO holds so the callbacks can read it back.
            DownloadTask task = DownloadManager.getsInstance(this.mContext).create(info.mUrl).setFilePath(info.getDownloadFilePath(this.mContext)).setNotifyOnUIThread(false).setOnlyWifi(true).setTag("PluginUpdateInfo", info).setMaxRetryTimes(3).addListener(this);
            // Without Wi-Fi the task waits until onWifiStateChanged restarts it
            if (NetworkUtil.isWifiConnected(this.mContext)) {
                task.start(this.mContext);
            } else {
                addRetryTask(task);
            }
        }
    }

    @Override
    public void onNetStateChanged(boolean connected) {
        // Only logs. General connectivity changes never restart tasks; only Wi-Fi changes do.
        LogUtil.d(TAG, "PluginDownloader#onNetStateChanged() called with: b = [" + connected + "]" + NetworkUtil.isNetworkAvailable(this.mContext));
    }

    @Override
    public void onWifiStateChanged(boolean connected) {
        LogUtil.d(TAG, "PluginDownloader#onWifiStateChanged() called with: b = [" + connected + "], " + NetworkUtil.isWifiConnected(this.mContext));
        // A disconnect does nothing. On connect, a snapshot of the retry list is started outside
        // the lock, so tasks added during this loop wait for the next connect event.
        if (connected) {
            for (DownloadTask downloadTask : clearRetryTasks()) {
                downloadTask.start(this.mContext);
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        if (LogUtil.isShowLog()) {
            LogUtil.d("dytest", new StringBuilder("启动下载插件，包名：").append(((PluginUpdateInfo) task.getTag("PluginUpdateInfo")).mPackageName).append(", url：").append(task.getUrl()).toString());
        }
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        PluginUpdateInfo info = (PluginUpdateInfo) task.getTag("PluginUpdateInfo");
        LogUtil.d("dytest", new StringBuilder("下载插件成功，包名：").append(info.mPackageName).append("versioncode：").append(info.mVersionNumber).toString());
        File downloadFile = new File(task.getFilePath());
        // Only a matching MD5 marks the plugin as downloaded and triggers statistics and the
        // listener. A file that does not match is deleted and is not retried here.
        if (checkMd5(downloadFile, info.mMd5)) {
            this.mPluginUpdateModel.setDownloaded(info);
            DyStatistics.uploadPluginDownloadSucc(this.mContext, info);
            if (this.mListener != null) {
                this.mListener.onPluginDownloadSucc(info);
            }
        } else {
            downloadFile.delete();
        }
    }

    /**
     * Returns false when the expected hash is null, empty or whitespace, so a plugin without an
     * MD5 is never accepted. It also returns false when hashing throws IOException. The comparison
     * is case-sensitive String.equals against MD5Util.md5.
     */
    private boolean checkMd5(File file, String md5) {
        boolean check = false;
        if (!(md5 == null || md5.trim().equals(""))) {
            try {
                check = md5.equals(MD5Util.md5(file));
            } catch (IOException e) {
                e.printStackTrace();
                check = false;
            }
        }
        return check;
    }

    @Override
    public void onDownloadFail(DownloadTask task, int errorCode, String errorDesc) {
        // Error code -7 is dropped silently: it gets no retry, no statistics and no log.
        if (-7 != errorCode) {
            // Codes -4, -5 and -6 wait for the next Wi-Fi connect. Other codes are not retried by
            // this class, and every non -7 failure is still reported.
            if (-4 == errorCode || -6 == errorCode || -5 == errorCode) {
                addRetryTask(task);
            }
            PluginUpdateInfo info = (PluginUpdateInfo) task.getTag("PluginUpdateInfo");
            DyStatistics.uploadPluginDownloadFail(this.mContext, info, errorCode);
            LogUtil.d("dytest", new StringBuilder("下载插件失败，包名：").append(info.mPackageName).append(", versioncode：").append(info.mVersionNumber).append(", 错误码：").append(errorCode).append(", 原因：").append(errorDesc).toString());
        }
    }

    private void addRetryTask(DownloadTask task) {
        synchronized (this.mRetryTasks) {
            this.mRetryTasks.add(task);
        }
    }

    /**
     * Copies and empties the shared list in one locked step. Callers can then iterate without the
     * lock, and each waiting task is handed out once.
     */
    private List<DownloadTask> clearRetryTasks() {
        List<DownloadTask> list = new ArrayList();
        synchronized (this.mRetryTasks) {
            list.addAll(this.mRetryTasks);
            this.mRetryTasks.clear();
        }
        return list;
    }
}
