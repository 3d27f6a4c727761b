package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils;

import android.app.Application;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;

import java.io.File;

/**
 * Sets up the settings store, names the cached rates file and the server's addresses, and stores
 * under "hours" the age of that cache in whole hours, which SplashActivity compares with 12.
 */
public class MyApplications extends Application {
    public static File rateFile;
    private static String server;

    @Override
    public void onCreate() {
        super.onCreate();
        DataProccessor.init(this);
        server = getString(R.string.server_url);
        rateFile = new File(new File(getFilesDir(), "TALREVO"), "RATE.txt");
        // A missing file has lastModified() 0, so its age is far past 12 hours and the rates are fetched.
        DataProccessor.setInt("hours", (int) ((System.currentTimeMillis() - rateFile.lastModified()) / 3600000L));
    }

    /** The rates. */
    public static String getRatesUrl() {
        return server + "rates";
    }

    /** The app's key/value settings. */
    public static String getSettingsUrl() {
        return server + "settings";
    }

    /** Push token registration. */
    public static String getTokenUrl() {
        return server + "token";
    }
}
