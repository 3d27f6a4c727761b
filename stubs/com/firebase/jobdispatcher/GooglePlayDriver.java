// Stand-in for Firebase JobDispatcher (firebase-jobdispatcher), which no registry here serves:
// only the members the app calls. With no Play services scheduler to hand jobs to, the driver
// runs a job at once by starting its JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        context.startService(new Intent(context, job.getService()).putExtra(EXTRA_TAG, job.getTag()));
    }
}
