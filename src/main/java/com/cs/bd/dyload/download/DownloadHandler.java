/*
 * Runs one download task on a worker thread. run() takes the per-id KeyLocker, restores saved
 * progress from the downloadinfo table or inserts a row, then calls download() until the file is
 * complete, retries run out, or a pause or stop is requested. download() resumes with an HTTP
 * Range request, writes to the file and reports through the IDownloadListener callbacks. Those
 * callbacks set the task status, persist the row through DownloadInfoTable, detach the handler
 * from DownloadManager and forward events through NotifyUtil. stop() and pause() may be called
 * from other threads; they set flags under mStopProcessLock that the read loop checks before every
 * buffer.
 */
package com.cs.bd.dyload.download;

import android.content.Context;
import android.util.Log;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.NetworkUtil;
import com.cs.bd.commerce.util.io.AdPresenter;
import com.cs.bd.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHandler implements IDownloadListener, Runnable {

    private static final String TAG = "dydownload";
    private DownloadTask mDownloadTask;
    DownloadManager mDownloadManager;
    private AdPresenter mDbHelper;
    private Context mContext;
    /**
     * Guards the pause and stop flags, which stop() and pause() write and which run() and the read
     * loop read.
     */
    private Object mStopProcessLock = new Object();

    /**
     * Volatile so that isStarted() called from another thread sees the value written by run().
     */
    private volatile boolean mIsDownloading = false;
    private boolean mIsToPauseProcess = false;
    private boolean mIsToStopProcess = false;


    /**
     * Created on the first progress report and then reused: later reports only overwrite its
     * progress before it is posted again.
     */
    private NotifyProcessRunable mNotifyProcessRunable;

    public DownloadHandler(Context context, AdPresenter helper, DownloadManager downloadManager, DownloadTask downloadTask) {
        mContext = context;
        mDownloadTask = downloadTask;
        mDbHelper = helper;
        mDownloadManager = downloadManager;
    }

    public long getId() {
        return mDownloadTask.mId;
    }

    public DownloadTask getDownloadTask() {
        return mDownloadTask;
    }

    public boolean isStarted() {
        return mIsDownloading;
    }

    /**
     * Detaches the handler and notifies at once. The worker thread sees the flag before its next
     * read, then calls onDownloadStop, which deletes the saved row. If run() has not passed its
     * first check yet, it returns without touching the database.
     */
    public void stop() {
        Log.i(TAG, "DownloadHandler#stop() called");
        synchronized (mStopProcessLock) {
            mIsToStopProcess = true;
        }
        mDownloadTask.setStatus(4);
        NotifyUtil.onStop(mDownloadTask);
        mDownloadManager.removeHandler(this);
    }

    /**
     * Works like stop(), but the worker then calls onDownloadPause, which keeps the row so that a
     * later run can resume from the saved byte count.
     */
    public void pause() {
        Log.i(TAG, "DownloadHandler#pause() called");
        synchronized (mStopProcessLock) {
            mIsToPauseProcess = true;
        }
        mDownloadTask.setStatus(4);
        NotifyUtil.onPause(mDownloadTask);
        mDownloadManager.removeHandler(this);
    }

    @Override
    public void run() {
        // The locker taken here is released on both exits below: the early return and the normal
        // end.
        KeyLocker.getInstance().obtainLocker(mDownloadTask.mId);

        // Covers a pause or stop that was requested before this thread began running.
        synchronized (mStopProcessLock) {
            if (mIsToPauseProcess || mIsToStopProcess) {
                KeyLocker.getInstance().releaseLocker(mDownloadTask.mId);
                return;
            }
        }

        mIsDownloading = true;
        onDownloadStart(mDownloadTask);
        // 本地已经下载的文件大小
        DownloadTask localTask = DownloadInfoTable.query(mDbHelper,
                mDownloadTask.mId);
        // A saved row supplies the size and byte count that download() resumes from. Without one,
        // a row is inserted so that the later update calls have something to write to.
        if (localTask != null) {
            mDownloadTask.mFileSize = localTask.mFileSize;
            mDownloadTask.mDownloadedBytes = localTask.mDownloadedBytes;
        } else {
            DownloadInfoTable.insert(mDbHelper, mDownloadTask);
        }

        // 开始下载
        do {
            // Each failed attempt increments mRetryCount inside onDownloadFailIfNoRetry. The loop
            // ends once the file is complete, hasRetryTimes turns false or a pause or stop came.
            download();
        } while (!mDownloadTask.isDownloaded() && mDownloadTask.hasRetryTimes() && !mIsToPauseProcess && !mIsToStopProcess);

        // Resetting the count gives a later run of the same task its full number of retries again.
        mDownloadTask.setRetryCount(0);
        mIsDownloading = false;
        KeyLocker.getInstance().releaseLocker(mDownloadTask.mId);
    }

    /**
     * Makes one attempt. Every failure path calls onDownloadFailIfNoRetry and returns, which
     * leaves run()'s loop to decide whether to try again.
     */
    private void download() {
        // 构建待下载的文件对象
        boolean isContinue = mDownloadTask.mDownloadedBytes > 0;
        // The flag tells FileUtils.getFile whether any bytes were saved before.
        File file = FileUtils.getFile(mDownloadTask.mFilePath, isContinue);
        if (file == null || !file.exists() || !file.isFile()) {
            onDownloadFailIfNoRetry(mDownloadTask, -3, "fail to create file");
            return;
        }

        // 本地已下载的字节数
        if (file.length() != mDownloadTask.mDownloadedBytes) {
            mDownloadTask.mDownloadedBytes = 0;
            if (file.length() != 0) {
                file = FileUtils.getFile(mDownloadTask.mFilePath, false);
            }
        }

        // An already finished file needs no network. For example, 2048 of 2048 bytes reports 1f
        // and completes at once. The check for a count above 0 keeps an unknown size of 0 from
        // passing.
        if (mDownloadTask.mDownloadedBytes == mDownloadTask.mFileSize && mDownloadTask.mDownloadedBytes > 0) {
            onDownloadProgress(mDownloadTask, 1f);
            onDownloadComplete(mDownloadTask);
            return;
        }
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(mContext);
        if (!isNetworkAvailable) {
            onDownloadFailIfNoRetry(mDownloadTask, -4, "network is not unvailable");
            return;
        }

        // Error -6 applies only to tasks limited to wifi while wifi is not connected.
        if (isNeedPauseForWifiSetting()) {
            onDownloadFailIfNoRetry(mDownloadTask, -6, "wifi is unavailable");
            return;
        }

        onDownloadConnecting(mDownloadTask);
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(mDownloadTask.mUrl);
            conn = openConnection(url);

            // 设置断点续传起始位置
            long position = Math.max(0, mDownloadTask.mDownloadedBytes);
            conn.setRequestProperty("Range", "bytes=" + position + "-");

            // 开始连接
            int status = conn.getResponseCode();
            // 对于断点续传，返回的状态码为206
            boolean isSupportRange = false;
            // A 206 reply means the server honoured the range. A 200 reply means it sent the whole
            // file, so the connection is reopened through openConnection, which sets no Range
            // header. Any other code fails with -5.
            if (status == HttpURLConnection.HTTP_PARTIAL) {
                isSupportRange = true;
            } else if (status == HttpURLConnection.HTTP_OK) {
                // 对于不支持断点续传，仍需要从头开始下载，返回200
                isSupportRange = false;
                conn.disconnect();
                conn = openConnection(url);
                conn.getResponseCode();
            } else {
                String msg = String.format("http connect error with responseCode=%d!", status);
                onDownloadFailIfNoRetry(mDownloadTask, -5, msg);
                return;
            }

            // For a 206 reply this is the remaining byte count, not the full size. An unknown
            // length (-1) or 0 fails below.
            long currentBytes = conn.getContentLength();

            if (currentBytes <= 0) {
                String msg = String.format("service error with contentLength=%d!", currentBytes);
                onDownloadFailIfNoRetry(mDownloadTask, -5, msg);
                return;
            }

            // The saved size must equal the downloaded bytes plus the remaining bytes. For
            // example, size 10000, downloaded 4000 and remaining 6000 resumes. If 7000 bytes
            // remain, the file has changed, so the count returns to 0 and bytes=0- is requested
            // again.
            if (isSupportRange) {
                // 要下载的文件没有更新，则继续下载，否则从头开始下载
                if (mDownloadTask.mDownloadedBytes != 0 && mDownloadTask.mFileSize != mDownloadTask.mDownloadedBytes + currentBytes) {
                    mDownloadTask.mDownloadedBytes = 0;
                    if (file.length() != 0) {
                        file = FileUtils.getFile(mDownloadTask.mFilePath, false);
                    }
                    conn = openConnection(url);
                    conn.setRequestProperty("Range", "bytes=0-");
                    conn.getResponseCode();
                    currentBytes = conn.getContentLength();
                }
            } else {
                LogUtil.i(TAG, String.format("[DownloadHandler#run] url不支持断点续传，%s", mDownloadTask));
                // Without range support, earlier bytes are useless, so the file is recreated
                // empty.
                mDownloadTask.mDownloadedBytes = 0;
                file.delete();
                file.createNewFile();
            }

            onDownloadConnected(mDownloadTask);

            // After any restart the downloaded count is 0, so the size becomes just the content
            // length.
            mDownloadTask.mFileSize = mDownloadTask.mDownloadedBytes
                    + currentBytes;
            // 检查本地存储空间是否足够
            if (currentBytes >= DownloadUtil
                    .getFreeSpaceBytes(mDownloadTask.mFilePath)) {
                onDownloadFailIfNoRetry(mDownloadTask, -2, "outofspace");
                return;
            }

            if (mDownloadTask.mDownloadedBytes > 0) {
                onDownloadProgress(mDownloadTask, mDownloadTask.getDownloadProgress());
            }

            is = conn.getInputStream();
            // Appends when the range was honoured; otherwise it writes from the start of the file.
            fos = new FileOutputStream(file, isSupportRange);

            // 读取数据
            final int len = 1024;
            byte[] buff = new byte[len];
            int count = 0;
            float lastProgress = -1;
            float progress = 0;
            // The flag check before each 1024-byte read means a pause or stop takes effect within
            // one buffer.
            while (true) {
                synchronized (mStopProcessLock) {
                    if (mIsToPauseProcess || mIsToStopProcess) {
                        break;
                    }
                }

                count = is.read(buff);
                if (-1 == count) {
                    break;
                }

                // 把读到的内容写入磁盘
                fos.write(buff, 0, count);

                // 更新mDownloadedBytes
                mDownloadTask.mDownloadedBytes += count;
                // 更新下载进度
                progress = mDownloadTask.getDownloadProgress();
                // Progress is reported once it exceeds the precision, and again only after it
                // grows by more than the precision. For example, with a precision of 0.01 and a
                // report at 0.305, the next report comes after 0.315. Because lastProgress starts
                // at -1, the first report comes as soon as progress passes the precision. The wifi
                // check runs only at these points and turns a lost wifi connection into a pause.
                if (progress > mDownloadTask.mProgressPrecision) {
                    if (progress > mDownloadTask.mProgressPrecision + lastProgress) {
                        onDownloadProgress(mDownloadTask, progress);
                        // 检查wifi是否可用
                        if (isNeedPauseForWifiSetting()) {
                            mIsToPauseProcess = true;
                        }
                        lastProgress = progress;
                    }
                }
            }
            fos.flush();

            // End of stream without a flag counts as completion and reports 1f. A pause keeps the
            // row; a stop deletes it.
            if (mIsToPauseProcess) {
                onDownloadProgress(mDownloadTask, progress);
                onDownloadPause(mDownloadTask);
            } else if (mIsToStopProcess) {
                onDownloadProgress(mDownloadTask, progress);
                onDownloadStop(mDownloadTask);
            } else {
                onDownloadProgress(mDownloadTask, 1f);
                onDownloadComplete(mDownloadTask);
            }
        } catch (IOException e) {
            onDownloadFailIfNoRetry(mDownloadTask, -5, "http connection exception");
            LogUtil.e(TAG, "[DownloadHandler#download] [" + mDownloadTask + "] -->", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            final InputStream fInput = is;
            if (fInput != null) {
                // closing the input stream may block, so it is done on a separate thread
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            fInput.close();
                            LogUtil.d(TAG, "[DownloadHandler#run] close handler, " + mDownloadTask);
                        } catch (IOException e) {
                        }
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Checked before connecting, where it fails the attempt with -6, and during reading, where it
     * sets the pause flag.
     */
    private boolean isNeedPauseForWifiSetting() {
        return mDownloadTask.isOnlyWifi()
                && (!NetworkUtil.isWifiConnected(mContext));
    }

    /**
     * Sets no Range header; callers add it when needed. Connect and read timeouts come from the
     * task.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setConnectTimeout(mDownloadTask.getHttpConnectTimeout());
        conn.setReadTimeout(mDownloadTask.getHttpReadTimeout());
        conn.setAllowUserInteraction(true);
        // Every request of the task, repeated ones included, carries its custom headers.
        if (mDownloadTask.mRequestProperties != null && mDownloadTask.mRequestProperties.mPropertyList != null) {
            for (HttpRequestProperties.HttpRequestProperty property : mDownloadTask.mRequestProperties.mPropertyList) {
                conn.setRequestProperty(property.mField, property.mValue);
            }
        }
        return conn;
    }

    /**
     * Status 1, then notifies. Nothing in this handler calls this method.
     */
    @Override
    public void onDownloadWait(DownloadTask task) {
        task.setStatus(1);
        NotifyUtil.onWait(task);
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        task.setStatus(2);
        NotifyUtil.onStart(mDownloadTask);
    }

    @Override
    public void onDownloadConnecting(DownloadTask task) {
        NotifyUtil.onConnecting(mDownloadTask);
    }

    @Override
    public void onDownloadConnected(DownloadTask task) {
        NotifyUtil.onConnected(mDownloadTask);
    }

    /**
     * Writes status 3 to the row before detaching and notifying.
     */
    @Override
    public void onDownloadComplete(DownloadTask task) {
        task.setStatus(3);
        DownloadInfoTable.update(mDbHelper, mDownloadTask);
        mDownloadManager.removeHandler(this);
        NotifyUtil.onComplete(mDownloadTask);
    }

    /**
     * Saves the byte count for resuming. No NotifyUtil call is made here; pause() sends its own
     * notice, but a pause triggered by wifi sends none.
     */
    @Override
    public void onDownloadPause(DownloadTask task) {
        task.setStatus(4);
        DownloadInfoTable.update(mDbHelper, mDownloadTask);
        mDownloadManager.removeHandler(this);
    }

    /**
     * Deleting the row means a later run() finds no saved progress and inserts a fresh row.
     */
    @Override
    public void onDownloadStop(DownloadTask task) {
        task.setStatus(-1);
        DownloadInfoTable.delete(mDbHelper, mDownloadTask.mId);
        mDownloadManager.removeHandler(this);
    }

    /**
     * Only notifies; run()'s loop makes the next attempt.
     */
    @Override
    public void onDownloadRetry(DownloadTask task, int errCode, String errMsg) {
        NotifyUtil.onRetry(mDownloadTask, errCode, errMsg);
    }

    /**
     * Stores the error code and message on the task and in its row, then detaches and notifies.
     */
    @Override
    public void onDownloadFail(DownloadTask task, int errCode, String errMsg) {
        task.setStatus(4);
        task.setErrorCode(errCode);
        task.setErrorMsg(errMsg);
        DownloadInfoTable.update(mDbHelper, mDownloadTask);
        mDownloadManager.removeHandler(this);
        NotifyUtil.onFail(mDownloadTask, errCode, errMsg);
    }

    /**
     * The count is raised before it is checked, so the attempt that exhausts the retries reports a
     * failure instead of a retry. That also ends run()'s loop, which checks hasRetryTimes.
     */
    public void onDownloadFailIfNoRetry(DownloadTask task, int errCode, String errMsg) {
        mDownloadTask.mRetryCount++;
        if (mDownloadTask.hasRetryTimes()) {
            onDownloadRetry(task, errCode, errMsg);
        } else {
            onDownloadFail(task, errCode, errMsg);
        }
    }

    @Override
    public void onDownloadProgress(DownloadTask task, float progress) {
        LogUtil.d(TAG, "[DownloadHandler#onDownloadProgress] progress:" + progress + ", [" + task + "]");
        DownloadInfoTable.update(mDbHelper, mDownloadTask);
        if (mDownloadTask.mIsNotifyProgress) {
            if (mNotifyProcessRunable == null) {
                mNotifyProcessRunable = new NotifyProcessRunable(progress);
            } else {
                mNotifyProcessRunable.setProgress(progress);
            }
            if (!mIsToPauseProcess && !mIsToStopProcess) {
                NotifyUtil.execute(mDownloadTask, mNotifyProcessRunable);
            }
        }
    }

    /**
     * Reads mProgress only when it runs, so a reused instance that is still queued reports the
     * latest value set, which may be newer than when it was posted.
     */
    class NotifyProcessRunable implements Runnable {

        float mProgress;

        NotifyProcessRunable(float progress) {
            mProgress = progress;
        }

        void setProgress(float progress) {
            mProgress = progress;
        }

        @Override
        public void run() {
            for (IDownloadListener listener : mDownloadTask.mListeners) {
                listener.onDownloadProgress(mDownloadTask, mProgress);
            }
        }
    }
}
