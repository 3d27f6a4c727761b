/*
 * Static helpers that keep no state of their own apart from the public interstitial field. A
 * screen fills that field and showInterAds reads it, so starting the next screen waits for the ad
 * to close. The connectivity and foreground checks query system services on each call and remember
 * nothing. setDialog builds an AlertDialog from a notification's fields and shows it at once,
 * choosing between plain text and a link by whether the text is an http or https URL.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * Helpers shared by the screens: ads, connectivity, the app's foreground state and the message
 * dialog of the notification paths.
 */
public class ShoterUtils {
    public static ProgressDialog progressDialog;
    public static InterstitialAd interstitialAdMobAd;
    public static String admobTestDeviceId = "";

    /**
     * Each call adds a new AdView to the layout, so calling it twice for one layout shows two
     * banners.
     */
    public static void showBannerAds(Activity activity, LinearLayout layout, String adUnitId, AdSize size) {
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        layout.addView(adView);
        // loadAd returns at once; the banner fills in when the request completes.
        adView.loadAd(new AdRequest.Builder().addTestDevice(admobTestDeviceId).build());
    }

    /** Opens the intent once the loaded interstitial closes, or at once when none is loaded. */
    public static void showInterAds(final Activity activity, final Intent intent) {
        // isLoaded guards the show: when no ad has finished loading, the intent opens directly.
        if (interstitialAdMobAd != null && interstitialAdMobAd.isLoaded()) {
            // Setting the listener here replaces any earlier one, so closing the ad opens the
            // intent of this call.
            interstitialAdMobAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    activity.startActivity(intent);
                }
            });
            interstitialAdMobAd.show();
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Asks only the active network: the answer is false both when there is none and when it exists
     * but is not connected.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True unless one of this app's packages runs in a foreground process. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When getRunningAppProcesses gives null, no process counts as foreground and the method
        // answers true.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only foreground-importance processes are searched; pkgList is checked for null
                // before it is looped over.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String name : process.pkgList) {
                        if (name.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows a notification's message: the text, or for a web link the description and a button
     * that opens the link, with the image below when one is given. callerClass is the log tag.
     */
    public static void setDialog(final String text, String imageUrl, String description, String title, final Activity activity,
                                 boolean cancelable, int icon, Class<?> callerClass) {
        // callerClass must not be null, since its simple name is the log tag.
        Log.d(callerClass.getSimpleName(), "dialog: " + text);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(title)
                .setCancelable(cancelable);
        if (URLUtil.isNetworkUrl(text)) {
            builder.setMessage(description).setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
                }
            });
        } else {
            builder.setMessage(text).setPositiveButton(android.R.string.ok, null);
        }
        // TextUtils.isEmpty treats null and "" alike, so neither adds an image view.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            // Glide loads in the background, so the dialog shows at once and the image appears
            // when it arrives.
            Glide.with(activity).load(imageUrl).into(image);
            builder.setView(image);
        }
        builder.show();
    }
}
