/*
 * Callbacks that report each change of state of a DownloadTask. Every callback gets the task
 * itself, so one listener can serve many downloads. Retry and fail add an error code and a
 * message, and progress adds a float. SimpleDownloadListener gives every callback an empty body,
 * so a listener can extend it and override only the states it uses.
 */
package com.cs.bd.dyload.download;

/**
 * Hears how a DownloadTask goes, from waiting in the queue to its end.
 */
public interface IDownloadListener {

    void onDownloadWait(DownloadTask task);

    void onDownloadStart(DownloadTask task);

    void onDownloadConnecting(DownloadTask task);

    void onDownloadConnected(DownloadTask task);

    void onDownloadComplete(DownloadTask task);

    void onDownloadPause(DownloadTask task);

    void onDownloadStop(DownloadTask task);

    /**
     * Retry and fail both get the code and the message, so a listener can log the cause on either
     * path.
     */
    void onDownloadRetry(DownloadTask task, int errorCode, String errorMsg);

    void onDownloadFail(DownloadTask task, int errorCode, String errorMsg);

    void onDownloadProgress(DownloadTask task, float progress);

    /**
     * A listener that hears nothing; a subclass overrides what it needs.
     */
    class SimpleDownloadListener implements IDownloadListener {

        @Override
        public void onDownloadWait(DownloadTask task) {
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
        }

        @Override
        public void onDownloadConnecting(DownloadTask task) {
        }

        @Override
        public void onDownloadConnected(DownloadTask task) {
        }

        @Override
        public void onDownloadComplete(DownloadTask task) {
        }

        @Override
        public void onDownloadPause(DownloadTask task) {
        }

        @Override
        public void onDownloadStop(DownloadTask task) {
        }

        @Override
        public void onDownloadRetry(DownloadTask task, int errorCode, String errorMsg) {
        }

        @Override
        public void onDownloadFail(DownloadTask task, int errorCode, String errorMsg) {
        }

        @Override
        public void onDownloadProgress(DownloadTask task, float progress) {
        }
    }
}
