// Stand-in for Firebase JobDispatcher (firebase-jobdispatcher), which no registry here serves:
// only the members the app calls. Started by GooglePlayDriver, it runs onStartJob and stops
// itself when the job says it has no more work.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Job job = new Job(intent == null ? null : intent.getStringExtra(GooglePlayDriver.EXTRA_TAG), getClass());
        if (!onStartJob(job)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
