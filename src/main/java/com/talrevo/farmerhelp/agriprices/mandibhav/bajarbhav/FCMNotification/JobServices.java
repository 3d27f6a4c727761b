/*
 * Target of the jobs scheduled for data messages: onStartJob returns false, so no work stays
 * running and the job ends at once.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.FCMNotification;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class JobServices extends JobService {
    private static final String TAG = "JobServices";

    public boolean onStartJob(JobParameters parameters) {
        return false;
    }

    public boolean onStopJob(JobParameters parameters) {
        return false;
    }
}
