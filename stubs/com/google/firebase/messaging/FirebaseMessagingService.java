// Stand-in for Firebase Cloud Messaging (firebase-messaging), which no registry here serves:
// only the members the app calls. The push service would start it for each message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
