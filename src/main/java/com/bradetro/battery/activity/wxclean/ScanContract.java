package com.bradetro.battery.activity.wxclean;

/**
 * Presenter and view pair of the WeChat clean screen.
 */
public class ScanContract {

    public interface Presenter {

        void startScan();

        void cancelScan();

        /**
         * Deletes the whole log group and the whole cache group when asked, and the files picked
         * on the detail screens.
         */
        void deleteSelected(boolean logs, boolean cache);

        /** Logs and cache together. */
        long getScanTotalSize();

        /** The log group. */
        long getLogSize();

        /** The cache group. */
        long getCacheSize();

        /** Chat videos. */
        long getVideoSize();

        /** Chat pictures. */
        long getPictureSize();

        /** Received files. */
        long getFileSize();

        /** Voice messages. */
        long getAudioSize();

        void release();
    }

    public interface View2 {

        void onScanStarted();

        /** The scan ended and the detail lists are filled. */
        void onScanResultReady();

        /** The path looked at and the size found so far, or left while deleting. */
        void onScanProgress(String path, long size);

        /** The log and cache groups were deleted: their size. */
        void onDeleted(long size);

        /** One picked file was deleted. */
        void onSubDeleteFinish();

        /** The log group is scanned. */
        void onScanFinish();

        void onCacheScanFinish();

        /** Pictures and videos are scanned. */
        void onPictureScanFinish();

        /** Received files are scanned. */
        void onFileScanFinish();

        void onAudioScanFinish();
    }
}
