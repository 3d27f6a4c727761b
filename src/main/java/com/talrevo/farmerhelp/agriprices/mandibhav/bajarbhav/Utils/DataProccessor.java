package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the picks, the server's settings and the flags, in one
 * SharedPreferences file. MyApplications calls init before any screen reads it.
 */
public class DataProccessor {
    private static final String PREFS_NAME = "mandibhav_prefs";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Gives "defValue" for a key never set. */
    public static String getStr(String key) {
        return preferences.getString(key, "defValue");
    }

    public static void setStr(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBool(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void setBool(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
