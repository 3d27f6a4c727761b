/*
 * Keeps the current Firebase instance-ID token in private shared preferences: onTokenRefresh
 * fetches it and saveRegistrationToken stores it under "regId" in the "ah_firebase" file,
 * replacing any earlier token.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.FCMNotification;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FBIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FBIDService";
    public static final String SHARED_PREF = "ah_firebase";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        this.saveRegistrationToken(token);
    }

    private void saveRegistrationToken(String token) {
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences(SHARED_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regId", token);
        // commit() writes to disk before returning, unlike apply().
        editor.commit();
    }
}
