/*
 * Describes one download and carries its live state. The id is the hash of url and file path, so
 * two tasks with the same pair are equal, and setFilePath recomputes the id. Builder-style setters
 * return the task for chaining before start queues it with DownloadManager. Status, byte counts
 * and retry count are public or have setters, so the download side can update them as it works.
 */
package com.cs.bd.dyload.download;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One file to download: its URL and path (which give its id), how far it has got, its status
 * (1 wait, 2 start, 3 complete, 4 paused or failed, -1 stopped), its retry budget and listeners.
 */
public class DownloadTask {

    public long mId;
    public String mUrl;
    public String mFilePath;
    public long mFileSize;
    public long mDownloadedBytes;
    /**
     * Retries used so far, compared with mMaxRetryTimes.
     */
    public int mRetryCount;
    /**
     * Progress (0 to 1) must pass the last report by more than this for a new report.
     */
    public float mProgressPrecision = 0.01f;
    public boolean mIsNotifyProgress = true;
    public HttpRequestProperties mRequestProperties;
    /**
     * Copy-on-write, so listeners can be added while notifications iterate over them.
     */
    public final List<IDownloadListener> mListeners = new CopyOnWriteArrayList<>();

    private int mStatus;
    private int mErrorCode;
    private String mErrorMsg;
    /**
     * One retry by default.
     */
    private int mMaxRetryTimes = 1;
    private boolean mOnlyWifi;
    private boolean mNotifyOnUIThread = true;
    private final Map<String, Object> mTags = new HashMap<>();

    public DownloadTask(String url) {
        mUrl = url;
        // With no path yet, the id hashes url|null. It is fixed only once setFilePath sets the
        // path.
        mId = makeId(url, null);
    }

    /**
     * A task as its database row stored it.
     */
    public DownloadTask(long id, String url, String filePath, long fileSize, long downloadedBytes, int status) {
        // The stored id is taken as it is, not recomputed from url and path.
        mId = id;
        mUrl = url;
        mFilePath = filePath;
        mFileSize = fileSize;
        mDownloadedBytes = downloadedBytes;
        mStatus = status;
    }

    private static long makeId(String url, String filePath) {
        // For example, url u and path p hash the string u|p. The int hash is widened to a long, so
        // these ids only take int values.
        return (String.valueOf(url) + "|" + filePath).hashCode();
    }

    public DownloadTask setFilePath(String filePath) {
        mFilePath = filePath;
        mId = makeId(mUrl, filePath);
        return this;
    }

    public DownloadTask setNotifyOnUIThread(boolean notifyOnUIThread) {
        mNotifyOnUIThread = notifyOnUIThread;
        return this;
    }

    public DownloadTask setOnlyWifi(boolean onlyWifi) {
        mOnlyWifi = onlyWifi;
        return this;
    }

    public DownloadTask setTag(String key, Object value) {
        mTags.put(key, value);
        return this;
    }

    public DownloadTask setMaxRetryTimes(int maxRetryTimes) {
        mMaxRetryTimes = maxRetryTimes;
        return this;
    }

    public DownloadTask addListener(IDownloadListener listener) {
        mListeners.add(listener);
        return this;
    }

    /**
     * Queues the download.
     */
    public void start(Context context) {
        DownloadManager.getsInstance(context).startDownload(this);
    }

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Object getTag(String key) {
        return mTags.get(key);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public boolean isValid() {
        // True only when url and path are both non-empty. A task made with just a url stays
        // invalid until setFilePath.
        return mUrl != null && mUrl.length() > 0 && mFilePath != null && mFilePath.length() > 0;
    }

    public boolean isDownloaded() {
        // False while the size is unknown (0 or less), even if some bytes have arrived.
        return mFileSize > 0 && mDownloadedBytes == mFileSize;
    }

    public boolean hasRetryTimes() {
        // With the default budget of 1, a task with retry count 0 may retry once, and not again
        // once the count reaches 1.
        return mRetryCount < mMaxRetryTimes;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public boolean isOnlyWifi() {
        return mOnlyWifi;
    }

    public boolean isNotifyOnUIThread() {
        return mNotifyOnUIThread;
    }

    public int getHttpConnectTimeout() {
        // Fixed timeouts in ms: 15 s to connect and 30 s to read.
        return 15000;
    }

    public int getHttpReadTimeout() {
        return 30000;
    }

    public float getDownloadProgress() {
        // A fraction from 0 to 1. For example, 250 of 1000 bytes gives 0.25, and an unknown size
        // gives 0.
        return mFileSize > 0 ? mDownloadedBytes / (float) mFileSize : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash depend only on the id. Changing url or path after adding a task to a
        // set or map moves where it belongs.
        return o instanceof DownloadTask && ((DownloadTask) o).mId == mId;
    }

    @Override
    public int hashCode() {
        // makeId values fit an int, so for them this is the id itself.
        return (int) mId;
    }

    @Override
    public String toString() {
        return "DownloadTask{id=" + mId + ", url=" + mUrl + ", path=" + mFilePath + ", " + mDownloadedBytes + "/"
                + mFileSize + ", status=" + mStatus + ", error=" + mErrorCode + " " + mErrorMsg + "}";
    }
}
