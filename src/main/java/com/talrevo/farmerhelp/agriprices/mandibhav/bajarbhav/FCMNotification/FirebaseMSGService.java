/*
 * Handles incoming Firebase messages. Any message with a data payload schedules a JobServices job;
 * a message with a notification part is shown as a system notification when ShoterUtils reports
 * the app in the background, and is otherwise turned into a NotificationEvent posted on the
 * default EventBus. For the system notification a first pass over the data picks one entry that
 * decides where a tap leads; for the event a second pass collects the known keys. Messages without
 * a notification part produce nothing beyond the job.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.FCMNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.SplashActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model.NotificationEvent;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FirebaseMSGService extends FirebaseMessagingService {
    /**
     * A fixed id makes each new notification replace the one shown before instead of stacking.
     */
    private static final int NOTIFICATION_ID = 6578;
    /**
     * Intents that differ only in extras share one pending intent under this fixed request code.
     */
    private static final int REQUEST_CODE = 1;
    private static final String TAG = "FCM Service";

    public void onMessageReceived(RemoteMessage message) {
        // A data payload schedules the job whether or not a notification part follows.
        if (message.getData().size() > 0) {
            this.scheduleJob();
        }

        if (message.getNotification() != null) {
            // String.valueOf turns a null title into "null". The check on "null" in
            // sendNotification relies on this. A null body leaves the notification without text.
            String messageBody = message.getNotification().getBody();
            String title = String.valueOf(message.getNotification().getTitle());

            Iterator<Map.Entry<String, String>> iterator = message.getData().entrySet().iterator();

            String lastKey = "";
            String lastValue = "";

            // One data entry is passed on to the notification: a url entry, else a msg entry, in
            // any order of the map; without either, the last entry.
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // && binds tighter than ||: a held url is never replaced, and a held msg is
                // replaced only by url. Example with entries msg, title, url in that order: msg is
                // taken, title is skipped, url replaces msg. Keys match ignoring case.
                boolean kept = lastKey.equalsIgnoreCase("url") || lastKey.equalsIgnoreCase("msg") && !entry.getKey().equalsIgnoreCase("url");
                if (!kept) {
                    lastKey = entry.getKey();
                    lastValue = entry.getValue();
                }
                Log.d("FCM Service", "key, " + entry.getKey() + " value " + entry.getValue());
            }

            // In the foreground no system notification is posted; only the event below is sent.
            if (ShoterUtils.isAppIsInBackground(this.getApplicationContext())) {
                Log.d("FCM Service", "VVV inbackground");
                this.sendNotification(messageBody, title, lastKey, lastValue);
            } else {
                Log.d("FCM Service", "VVV not inbackground");
                String url = "";
                String description = "";
                String imageUrl = "";
                String eventTitle = "";
                String key = "";
                String live = "";
                Iterator<Map.Entry<String, String>> dataIterator = message.getData().entrySet().iterator();

                // Collects six known keys, ignoring case; keys absent from the data stay "", and
                // other keys are only logged.
                while (dataIterator.hasNext()) {
                    Map.Entry<String, String> entry = dataIterator.next();
                    String entryKey = entry.getKey();
                    String entryValue = entry.getValue();
                    Log.d("FCM Service", "-------key:: " + entryKey + " value:: " + entryValue);
                    if (entryKey.equalsIgnoreCase("description")) {
                        description = entryValue;
                    }

                    if (entryKey.equalsIgnoreCase("imageurl")) {
                        imageUrl = entryValue;
                    }

                    if (entryKey.equalsIgnoreCase("url")) {
                        url = entryValue;
                    }

                    if (entryKey.equalsIgnoreCase("title")) {
                        eventTitle = entryValue;
                    }

                    if (entryKey.equalsIgnoreCase("key")) {
                        key = entryValue;
                    }

                    if (entryKey.equalsIgnoreCase("live")) {
                        live = entryValue;
                    }
                }

                // post delivers to subscribers registered right now; unlike postSticky it keeps
                // nothing for subscribers that register later.
                EventBus.getDefault().post(new NotificationEvent(url, description, imageUrl, eventTitle, key, live));
            }

        }
    }

    private void handleNow() {
    }

    /**
     * Each call schedules a job that runs JobServices under the tag "my-job-tag", with no
     * constraints or trigger set on the builder.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job job = dispatcher.newJobBuilder().setService(JobServices.class).setTag("my-job-tag").build();
        dispatcher.schedule(job);
    }

    /**
     * The notification target depends on the data key passed on: "url" opens a browser, "msg"
     * opens the splash with the value as an extra, and anything else opens the splash. Nothing
     * opens until the notification is tapped.
     */
    private void sendNotification(String messageBody, String title, String key, String value) {
        Log.d("TAG", "===========  it mehtid ============");
        Log.d("TAG", "+++messageBody:: " + messageBody);
        Log.d("TAG", "+++titile:: " + title);
        Log.d("TAG", "+++key:: " + key);
        Log.d("TAG", "+++value:: " + value);
        Intent intent;
        if (key.equalsIgnoreCase("url")) {
            Log.d("TAG", "****url:: " + value);
            // Concatenating with "" turns a null value into the text "null" rather than handing
            // null to Uri.parse.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + value));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        } else if (key.equalsIgnoreCase("msg")) {
            Log.d("TAG", "****msg:: " + value);
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("msg", "" + value);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
            // service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The pending intent can be used only once. FLAG_UPDATE_CURRENT gives it this message's
        // extras, not those of an earlier notification to the same screen that was never tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // The same channel id names the builder's channel and the channel created below, so the
        // notification lands in it on Android 8.0 and later.
        String channelId = this.getString(R.string.default_notification_channel_id);
        String contentTitle;
        // A sent title that is literally "null", in any case, also falls back to the app name.
        if (title.equalsIgnoreCase("null")) {
            contentTitle = this.getString(R.string.app_name);
        } else {
            contentTitle = title;
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
        // setAutoCancel(true) removes the notification once it is tapped.
        NotificationCompat.Builder builder = (new NotificationCompat.Builder(this, channelId)).setSmallIcon(R.drawable.app_icon).setLargeIcon(largeIcon).setContentTitle(contentTitle).setContentText(messageBody).setAutoCancel(true).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; creating one that already exists leaves
        // its importance unchanged, so repeating this for every message does not reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
