/*
 * Base activity that screens extend: onCreate builds a full-screen no-connection dialog that
 * isOnline shows when a radio reports DISCONNECTED and that onResume hides once isOnline finds a
 * connection. Each resume also loads a fresh interstitial ad into the static
 * ShoterUtils.interstitialAdMobAd and registers with the default EventBus; onStop unregisters. So
 * NotificationEvent posts reach onEvent only between resume and stop. onEvent turns each event
 * into a dialog through ShoterUtils.setDialog on the UI thread. isOnline and turnOnWifi use the
 * dialog, so they must not run before onCreate.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model.NotificationEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivty extends AppCompatActivity {
      /**
       * Created once per activity instance in onCreate and reused by every show and dismiss call.
       */
      Dialog dialog;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.no_connection_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Both flags are off, so back presses and outside touches can't close it; only the dismiss
        // calls in onResume and turnOnWifi do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A progress dialog left in the shared static field by an earlier screen is closed when
        // this screen is created.
        if(ShoterUtils.progressDialog!=null){
            ShoterUtils.progressDialog.dismiss();
        }
    }


    /**
     * Online means Wi-Fi or mobile is CONNECTED. Only when neither is and one of them reports
     * DISCONNECTED does the blocking dialog appear. Other states, such as CONNECTING, return false
     * without showing it. A device without one of the two radios has no network info for it.
     */
    public boolean isOnline() {
        ConnectivityManager cm
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // && binds tighter than ||, so each side reads "radio present and CONNECTED"; either radio
        // on its own is enough.
        if (wifi != null && wifi.getState()
                ==NetworkInfo.State.CONNECTED||mobile != null && mobile.getState()
                ==NetworkInfo.State.CONNECTED) {
            return true;
        } else if(mobile != null && mobile.getState()==NetworkInfo.State.DISCONNECTED||wifi != null && wifi.getState()==NetworkInfo.State.DISCONNECTED){
            showNoInternetConnectionDialog();
        }

        return false;
    }
   public void showNoInternetConnectionDialog(){
        dialog.show();
   }

    /**
     * Opens the general system settings screen; the clicked view is not used.
     */
    public void turnOn3g(View v){
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    public void turnOnWifi(View v){

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If Wi-Fi is not connected it is switched on and the dialog is hidden without waiting for
        // a connection; otherwise, or when there is no WifiManager, the Wi-Fi settings screen
        // opens.
        if (wifiManager != null && !isConnectedToWifi(BaseActivty.this)) {
            wifiManager.setWifiEnabled(true);
            dialog.dismiss();
        }else {
            Intent intent = new
                    Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }

    }
    public boolean isConnectedToWifi(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo.isConnected();
    }
    public boolean isConnectedToMobileNetwork(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return netInfo.isConnected();
    }

    public void loadAds(){
        // Each call replaces the shared interstitial with a new, not yet loaded instance.
        ShoterUtils.interstitialAdMobAd = new InterstitialAd(this);
        // The stored value "defValue" makes the ad unit fall back to the admob_Inter string
        // resource.
        if(DataProccessor.getStr("interstialId").equals("defValue")){
            id = getString(R.string.admob_Inter);
        }else {
            id = DataProccessor.getStr("interstialId");
        }
        ShoterUtils.interstitialAdMobAd.setAdUnitId(id);
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice("125A27FC6AC1CDEE39DD996350CE3B56")
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build();
        //load the ad
        ShoterUtils.interstitialAdMobAd.loadAd(adRequestInter);
    }
    @Override
    protected void onResume() {
        // Hides the dialog once the user is back online, for example after returning from a
        // settings screen.
        if(isOnline()){
            dialog.dismiss();
        }
        loadAds();
        super.onResume();
        // EventBus throws when the same subscriber registers twice, and onResume can run again
        // before onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onPause() {
        // Closes the shared progress dialog when the screen leaves the foreground.
        if(ShoterUtils.progressDialog!=null){
            ShoterUtils.progressDialog.dismiss();
            }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * With the default thread mode EventBus calls this on the posting thread, so each branch hands
     * its work to runOnUiThread.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event){
        // Branches run in order: a non-empty live value wins; otherwise an empty key selects the
        // url, image, description form; otherwise the key is passed with empty image and
        // description. For example, live "" and key "abc" give setDialog("abc", "", "", title,
        // ...). Any exception here, such as a null live value, is caught and no dialog appears.
        try {
            if (!event.getLive().isEmpty()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IllegalArgumentException from setDialog is caught, so that event
                            // shows nothing.
                            ShoterUtils.setDialog(event.getLive(),"",event.getDescription(),event.getTitle(),BaseActivty.this,false, R.drawable.app_icon,BaseActivty.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });

            }
            else if ("".equals(event.getKey())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(),BaseActivty.this,false, R.drawable.app_icon,BaseActivty.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(),"","",event.getTitle(),BaseActivty.this,false,
                                    R.drawable.app_icon,BaseActivty.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }
        }catch (Exception e){
        }

    }
}
