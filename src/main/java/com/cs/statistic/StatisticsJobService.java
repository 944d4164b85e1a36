/*
 * Uploads the stored statistic rows when the system runs the periodic job.
 */
package com.cs.statistic;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * The periodic upload job StatisticsManager.setJobSchedulerEnable(true) schedules: it uploads the
 * stored rows. The upload runs on the SDK's worker thread, so the job is done once it is queued.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StatisticsJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // The upload is only queued here, and it does nothing outside the main process.
        StatisticsManager.getInstance(this).uploadStoredData();
        // false tells the system the work has finished, so it does not keep the job alive while
        // the upload runs.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the system not to reschedule this run if it is stopped.
        return false;
    }
}
