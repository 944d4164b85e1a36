package com.cs.bd.dyload.download;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.thread.AsyncExecutor;

/**
 * Fans each download event out to all listeners of a task, on the main thread or on a background
 * executor as the task chooses.
 */
public class NotifyUtil {
    private static final String TAG = "dydownload";

    static void onWait(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onWait() [" + task + "]");
        // There are no listeners to reach for a null task, so it is only logged.
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                // The listener list is read when the runnable runs, not when the event is raised,
                // so listeners added in between are notified.
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadWait(task);
                }
            }
        });
    }

    static void onStart(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onStart() [" + task + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadStart(task);
                }
            }
        });
    }

    static void onConnecting(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onConnecting() [" + task + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadConnecting(task);
                }
            }
        });
    }

    static void onConnected(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onConnected() [" + task + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadConnected(task);
                }
            }
        });
    }

    static void onComplete(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onComplete() [" + task + "]");
        if (task == null) {
            return;
        }

        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadComplete(task);
                }
            }
        });
    }

    static void onPause(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onPause() [" + task + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadPause(task);
                }
            }
        });
    }

    static void onStop(final DownloadTask task) {
        LogUtil.d(TAG, "NotifyUtil#onStop() [" + task + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadStop(task);
                }
            }
        });
    }

    /**
     * A retry carries the same error code and message that a failure would.
     */
    static void onRetry(final DownloadTask task, final int errorCode, final String errorMsg) {
        LogUtil.d(TAG, "NotifyUtil#onRetry() [" + task + "], errorCode = ["
                + errorCode + "], errorMsg = [" + errorMsg + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadRetry(task, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Logging comes before the null check, so failures reported with a null task still reach the
     * log.
     */
    static void onFail(final DownloadTask task, final int errorCode, final String errorMsg) {
        LogUtil.d(TAG, "NotifyUtil#onFail() errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "], [" + task + "]");
        if (task == null) {
            return;
        }
        execute(task, new Runnable() {
            @Override
            public void run() {
                for (IDownloadListener listener : task.mListeners) {
                    listener.onDownloadFail(task, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The task must be non-null; every caller above checks first.
     */
    public static void execute(DownloadTask task, Runnable command) {
        if (task.isNotifyOnUIThread()) {
            AsyncExecutor.getInstance().postToMain(command);
        } else {
            AsyncExecutor.getInstance().execute(command);
        }
    }
}
