/*
 * Tests how FirebaseMSGService handles push messages and how an open activity handles
 * NotificationEvent posts, all under Robolectric. Each message is built from key/value pairs and
 * handed straight to a freshly created service. The app is made to look backgrounded or
 * foregrounded through the shadow ActivityManager's process list. Results are read from the
 * notification posted under id 6578 and the intent its tap would send, from the latest dialog, or
 * from the next started service or activity.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.SplashActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.FCMNotification.FBIDService;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.FCMNotification.FirebaseMSGService;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.FCMNotification.JobServices;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model.NotificationEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    /**
     * Replaces the shadow's process list with one process for this package at the given
     * importance, so code reading running processes sees the app as cached or foreground.
     */
    private void appIn(int importance) {
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Arguments alternate key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key. The LinkedHashMap keeps the order given,
     * e.g. url before title.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /**
     * Builds and creates a new service for every call and invokes onMessageReceived on the test
     * thread.
     */
    private static void receive(RemoteMessage message) {
        Robolectric.buildService(FirebaseMSGService.class).create().get().onMessageReceived(message);
    }

    /**
     * Every message uses the same id, so a later notification replaces an earlier one; this gives
     * null when none with that id is showing.
     */
    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6578);
    }

    /**
     * Reads the intent stored in the notification's PendingIntent without sending it.
     */
    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Throws NullPointerException if no dialog has been shown yet.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void messageIsANotificationInBackgroundADialogInForegroundAndDataSchedulesTheJob() {
        // Cached importance stands for the app being in the background.
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The data part carries msg, while the notification part gives the title "Notice" and the
        // body "Mandi holiday".
        receive(new RemoteMessage(data("msg", "Market closed tomorrow"), "Notice", "Mandi holiday"));
        Notification notification = posted();
        assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mandi holiday", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), target(notification).getComponent().getClassName());
        // Through the stub driver the job's JobService is started at once, so it appears as the
        // next started service.
        assertEquals(JobServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The foreground case ends in a dialog rather than a notification, so an activity is
        // opened before it.
        main(new Intent());
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification was cancelled just above, so the assertNull below shows this
        // foreground message posted nothing.
        receive(new RemoteMessage(data("key", "Wheat prices are up", "title", "Alert"), "Alert", "Wheat"));
        // Runs the main-looper work the message queued, so the dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        // The dialog shows the key data value, not the notification body "Wheat".
        assertEquals("Wheat prices are up", dialogMessage());
        assertNull(posted());
    }

    /** A url entry, else a msg entry, picks the target in any order; the tap alone opens it. */
    @Test
    public void backgroundNotificationOpensTheUrlElseTheMsgElseTheSplashWhenTapped() {
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The title is null, so the notification falls back to app_name. The url entry makes the
        // tap a view of that address.
        receive(new RemoteMessage(data("url", "https://example.org/rates", "title", "x"), null, "New rates"));
        Notification link = posted();
        assertEquals(app.getString(R.string.app_name), link.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Intent.ACTION_VIEW, target(link).getAction());
        assertEquals("https://example.org/rates", target(link).getDataString());

        receive(new RemoteMessage(data("msg", "Market closed tomorrow", "title", "x"), "Notice", "Mandi holiday"));
        // With msg and no url, the tap carries msg as an extra.
        assertEquals("Market closed tomorrow", target(posted()).getStringExtra("msg"));

        // With neither url nor msg, the tap opens SplashActivity.
        receive(new RemoteMessage(data("offer", "x"), "Notice", "Open the app"));
        assertEquals(SplashActivity.class.getName(), target(posted()).getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** onEvent: a live link first, then the url when the key is empty, else the key. */
    @Test
    public void foregroundEventShowsLiveThenUrlThenKey() {
        main(new Intent());
        // As the assertions use them, the first argument is the url, the second the dialog text of
        // a live event, the fifth the key and the sixth the live link.
        EventBus.getDefault().post(new NotificationEvent("https://example.org/url", "Watch the auction", "", "Live", "key text", "https://example.org/live"));
        ShadowLooper.idleMainLooper();
        assertEquals("Watch the auction", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only queues the start; idling runs it, so the started intent can be read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // second event's start.
        assertEquals("https://example.org/live", shadowOf(app).getNextStartedActivity().getDataString());

        // The live link and the key are both empty, so the positive button opens the url.
        EventBus.getDefault().post(new NotificationEvent("https://example.org/url", "Read the news", "", "News", "", ""));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/url", shadowOf(app).getNextStartedActivity().getDataString());

        // The key is not empty, so the dialog shows it instead of the empty second argument.
        EventBus.getDefault().post(new NotificationEvent("https://example.org/url", "", "", "Alert", "Rice prices are down", ""));
        ShadowLooper.idleMainLooper();
        assertEquals("Rice prices are down", dialogMessage());
    }

    @Test
    public void tokenRefreshStoresTheToken() {
        Robolectric.buildService(FBIDService.class).create().get().onTokenRefresh();
        // The stub token is one random id per process, so the expected value is read back from
        // FirebaseInstanceId rather than written literally.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
    }
}
