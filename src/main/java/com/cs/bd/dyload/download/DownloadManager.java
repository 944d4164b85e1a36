package com.cs.bd.dyload.download;

import android.content.Context;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.io.AdPresenter;
import com.cs.bd.commerce.util.thread.FixedThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the download handlers of this process in one registry. Handlers run on a pool created with
 * size 2.
 */
public class DownloadManager {

    private static final String TAG = "dydownload";

    private List<DownloadHandler> mHandlers;
    /**
     * An empty array used only as a monitor. Lookup-then-add and bulk operations on the handler
     * list hold it.
     */
    private byte[] mHandlersLock;
    private FixedThreadPool mThreadPool;
    private static DownloadManager sInstance;
    private Context mContext;
    private AdPresenter mDbHelper;

    private DownloadManager(Context context) {
        mHandlers = new CopyOnWriteArrayList<>();
        mHandlersLock =  new byte[0];
        // The application context is kept so the singleton never holds an Activity.
        mContext = context.getApplicationContext();
        mDbHelper = DownloadDataBase.getsInstance(mContext);
        mThreadPool = new FixedThreadPool(2);
    }

    /**
     * Only the first call's context builds the instance; later contexts are ignored.
     */
    public static DownloadManager getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    public void clearTasks() {
        mThreadPool.shutdown();
        synchronized (mHandlersLock) {
            mThreadPool = new FixedThreadPool(2);
            for (DownloadHandler handler : mHandlers) {
                handler.pause();
            }
            mHandlers.clear();
        }
    }

    public DownloadTask getDownloadTask(long id) {
        DownloadHandler downloadHandler = findHandler(id);
        if (downloadHandler != null) {
            return downloadHandler.getDownloadTask();
        } else {
            return null;
        }
    }

    /**
     * Running tasks come first. A stored task is appended only if no running task equals it:
     * running {A}, stored {A, B} gives [A, B].
     */
    public List<DownloadTask> getAllDownloadTasks() {
        List<DownloadTask> allTasks = new ArrayList<>();
        synchronized (mHandlersLock) {
            for (DownloadHandler handler : mHandlers) {
                allTasks.add(handler.getDownloadTask());
            }
        }
        List<DownloadTask> list = DownloadInfoTable.queryAll(mDbHelper);
        for (int i = 0; i < list.size(); i++) {
            DownloadTask dbTask = list.get(i);
            for (DownloadTask runningTask : allTasks) {
                if (dbTask != null && dbTask.equals(runningTask)) {
                    list.remove(i);
                    // Step back after removal so the element shifted into slot i is also checked.
                    i--;
                    break;
                }
            }
        }
        allTasks.addAll(list);
        return allTasks;
    }

    void startDownload(DownloadTask downloadTask) {
        LogUtil.d(TAG, "DownloadManager#startDownload() called with: task = [" + downloadTask + "]");
        // A null task fails with -1, but onFail ignores a null task, so it is only logged.
        if (downloadTask == null || !downloadTask.isValid()) {
            NotifyUtil.onFail(downloadTask, -1, "url or filepath is empty");
            return;
        }
        DownloadHandler handler;
        // The duplicate check and the add share one lock, so two tasks with the same id cannot
        // both register.
        synchronized (mHandlersLock) {
            if (findHandler(downloadTask.getId()) != null) {
                // Code -7 means a handler with this id is already registered.
                NotifyUtil.onFail(downloadTask, -7, "task with the same url and filePath is already exist");
                LogUtil.w(TAG, "[DownloadManager#startDownload] 重复的任务-->" + downloadTask);
                return;
            }
            handler = new DownloadHandler(mContext, mDbHelper, this, downloadTask);
            mHandlers.add(handler);
        }

        mThreadPool.execute(handler);
        handler.onDownloadWait(downloadTask);
    }

    boolean pauseDownload(long id) {
        LogUtil.d(TAG, "DownloadManager#pauseDownload() called with: id = [" + id + "]");
        DownloadHandler downloadHandler;
        synchronized (mHandlersLock) {
            downloadHandler = findHandler(id);
        }
        if (downloadHandler == null) {
            return false;
        } else {
            downloadHandler.pause();
            return true;
        }
    }

    boolean stopDownload(long id) {
        LogUtil.d(TAG, "DownloadManager#stopDownload() called with: id = [" + id + "]");
        DownloadHandler downloadHandler;
        synchronized (mHandlersLock) {
            downloadHandler = findHandler(id);
        }
        if (downloadHandler == null) {
            return false;
        } else {
            downloadHandler.stop();
            return true;
        }
    }

    /**
     * A null list is ignored. Each task is started on its own, so an invalid one does not stop the
     * rest.
     */
    public void startDownload(List<DownloadTask> downloadTasks) {
        if (downloadTasks == null) {
            return;
        }
        for (DownloadTask task : downloadTasks) {
            startDownload(task);
        }
    }

    /**
     * Ids with no registered handler are skipped silently.
     */
    public void pauseDownload(List<Long> ids) {
        for (Long id : ids) {
            pauseDownload(id);
        }
    }

    public void stopDownload(List<Long> ids) {
        for (Long id : ids) {
            stopDownload(id);
        }
    }

    private DownloadHandler findHandler(long id) {
        synchronized (mHandlersLock) {
            for (DownloadHandler handler : mHandlers) {
                if (id == handler.getId()) {
                    return handler;
                }
            }
        }
        return null;
    }

    private DownloadHandler findHandler(String url) {
        if (url == null) {
            return null;
        }
        synchronized (mHandlersLock) {
            for (DownloadHandler handler : mHandlers) {
                if (url.equals(handler.getDownloadTask().getUrl())) {
                    return handler;
                }
            }
        }
        return null;
    }

    /**
     * Removing a handler frees its id for a later startDownload.
     */
    void removeHandler(DownloadHandler handler) {
        synchronized (mHandlersLock) {
            mHandlers.remove(handler);
        }
    }
}
