/*
 * Shows an animated splash while the rate data and the key/value settings are loaded, then hands
 * off to the main screen or to a link. onCreate works on a background thread: it reads and parses
 * the cached rate file itself, or falls back to getRates, and it always asks for getSettings; both
 * network loaders are posted to the UI thread. Each loader stores its result (rates in
 * CommonObject.modelData, settings through DataProccessor), sets its flag and calls delay(), so
 * only the second one to finish actually leaves the screen. The static activity field exposes the
 * running instance until onDestroy clears it.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.InterFaces.VolleyResponseListener;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.CommonObject;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.MyApplications;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.VolleyUtils;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model.ModelData;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen that loads two data sets before moving on: the rate data (flag ratesLoaded) and
 * the app key/value settings (flag settingsLoaded). Only when both flags are true does delay()
 * leave for the next screen.
 */
public class SplashActivity extends BaseActivty {
    private TextView load;
    /**
     * Set in onCreate and reset to null in onDestroy.
     */
    public static SplashActivity activity;
    public boolean settingsLoaded = false;
    public boolean ratesLoaded = false;
    private RequestQueue queue;
    private LinearLayout progress;
    private ProgressDialog progressDialog;
    private int i = 0;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash);
        activity = this;
        this.load = this.findViewById(R.id.load);
        this.load.setSelected(true);
        ImageView animationView = this.findViewById(R.id.animationview1);
        Glide.with(this).load(R.drawable.tractor).into(animationView);
        // AsyncTask.execute runs this Runnable off the UI thread, so the file read and Gson
        // parsing don't block the splash animation; the network loaders are handed back to the UI
        // thread with runOnUiThread.
        AsyncTask.execute(new Runnable() {
            public void run() {
                if (ShoterUtils.hasConnection(SplashActivity.this)) {
                    // Fetch fresh rates once the stored age reaches 12 hours, otherwise use the cached file
                    if (DataProccessor.getInt("hours") >= 12) {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                SplashActivity.this.getRates();
                            }
                        });

                    } else {
                        try {
                            // Every line gets System.lineSeparator() appended, so the text equals
                            // the file apart from its line endings, which the JSON parser treats
                            // as whitespace.
                            StringBuilder builder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new FileReader(MyApplications.rateFile.getAbsolutePath()));

                            try {
                                String line = reader.readLine();

                                while (line != null) {
                                    builder.append(line);
                                    builder.append(System.lineSeparator());
                                    line = reader.readLine();
                                }

                                String json = builder.toString();
                                CommonObject.modelData = new Gson().fromJson(json, ModelData.class);
                                SplashActivity.this.ratesLoaded = true;
                                // delay() is called here from the background thread, so the
                                // activity change can start off the UI thread when
                                // settingsLoaded is already true.
                                SplashActivity.this.delay();
                            } finally {
                                // Closing in finally releases the file whether parsing succeeded
                                // or threw; an exception from close itself also lands in the catch
                                // below.
                                reader.close();
                            }
                        } catch (Exception e) {
                            // Reached on a missing or unreadable cache file or a JSON syntax
                            // error: the rates are then downloaded instead, so ratesLoaded still
                            // becomes true once a download parses.
                            SplashActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    SplashActivity.this.getRates();
                                }
                            });
                        }
                    }

                    // The settings request always runs, whichever way the rate data was obtained,
                    // so settingsLoaded can become true.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            SplashActivity.this.getSettings();
                        }
                    });
                } else {
                    // With no connection the same steps run as above; getRates() and getSettings()
                    // then keep failing and retrying every 10 seconds until the network returns.
                    if (DataProccessor.getInt("hours") >= 12) {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                SplashActivity.this.getRates();
                            }
                        });

                    } else {
                        // Same cache read as in the connected branch; with no network this is the
                        // only way rates load before the connection returns.
                        try {
                            StringBuilder builder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new FileReader(MyApplications.rateFile.getAbsolutePath()));

                            try {
                                String line = reader.readLine();

                                while (line != null) {
                                    builder.append(line);
                                    builder.append(System.lineSeparator());
                                    line = reader.readLine();
                                }

                                String json = builder.toString();
                                CommonObject.modelData = new Gson().fromJson(json, ModelData.class);
                                SplashActivity.this.ratesLoaded = true;
                                SplashActivity.this.delay();
                            } finally {
                                reader.close();
                            }
                        } catch (Exception e) {
                            SplashActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    SplashActivity.this.getRates();
                                }
                            });
                        }
                    }
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            SplashActivity.this.getSettings();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static field would otherwise keep the finished splash and its views alive.
        activity = null;
        super.onDestroy();
    }

    /**
     * Downloads key/value pairs from the "status" array and stores each app_value under its
     * app_key. A network error or a malformed response retries after 10 seconds with no limit.
     */
    public void getSettings() {
        VolleyUtils.makeJsonObjectRequestparam(this, MyApplications.getSettingsUrl(), new VolleyResponseListener() {
            // new Handler() binds to the looper of the thread calling onError and posts one retry
            // after 10000 ms, i.e. 10 s; the retry then runs getSettings on the UI thread, so each
            // failure leaves one pending request.
            public void onError(String error) {
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                SplashActivity.this.getSettings();
                            }
                        });
                    }
                }, 10000L);
            }

            public void onResponse(String response) {
                try {
                    // Expects an object whose "status" field is an array; a missing field or a
                    // body that is not JSON throws, which is routed to onError.
                    JSONArray statusArray = (new JSONObject(response)).getJSONArray("status");

                    for (int index = 0; index < statusArray.length(); ++index) {
                        // getString returns an object element as its JSON text, so parsing it
                        // again accepts elements that are either nested objects or strings holding
                        // an object.
                        JSONObject entry = new JSONObject(statusArray.getString(index));
                        // A repeated app_key overwrites the earlier value; a missing app_key or
                        // app_value throws mid-loop, so entries before it stay stored while the
                        // whole request is retried.
                        DataProccessor.setStr(entry.getString("app_key"), entry.getString("app_value"));
                    }

                    // An empty status array still marks settings as loaded.
                    SplashActivity.this.settingsLoaded = true;
                    SplashActivity.this.delay();
                } catch (Exception e) {
                    // A malformed response is fetched again, as after a network error.
                    this.onError(e.toString());
                }

            }
        });
    }

    /**
     * With extras, a non-empty key opens MainActivity with all extras, otherwise a non-empty url
     * opens a browser, otherwise MainActivity gets the extras; without extras MainActivity starts
     * plain. Example: key "" and a non-empty url go to the browser. Each branch calls finish(), so
     * Back cannot return to the splash.
     */
    public void delay() {
        if (this.settingsLoaded && this.ratesLoaded) {
            try {
                // getExtras() returns null when the intent carries no extras at all.
                if (this.getIntent().getExtras() != null) {
                    String key = this.getIntent().getExtras().getString("key");
                    String url = this.getIntent().getExtras().getString("url");
                    this.getIntent().getExtras().getString("live", null);

                    // A missing key or url extra makes getString return null, so isEmpty throws
                    // and the catch below opens MainActivity with the same extras; an intent
                    // carrying only a msg extra ends up there this way.
                    if (!key.isEmpty()) {
                        this.startActivity(new Intent(this, MainActivity.class).putExtras(this.getIntent()));
                        this.finish();
                    } else if (!url.isEmpty()) {
                        // Uri.parse does no validation; if no installed app can handle the url,
                        // startActivity throws ActivityNotFoundException and the catch falls back
                        // to MainActivity.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        this.startActivity(viewIntent);
                        this.finish();
                    } else {
                        this.startActivity(new Intent(this, MainActivity.class).putExtras(this.getIntent()));
                        this.finish();
                    }
                } else {
                    this.startActivity(new Intent(this, MainActivity.class));
                    this.finish();
                }
            } catch (Exception e) {
                // Any failure while routing still leaves the splash, carrying the incoming extras
                // to MainActivity.
                this.startActivity(new Intent(this, MainActivity.class).putExtras(this.getIntent()));
                this.finish();
            }
        }

    }

    /**
     * Downloads the rate JSON, caches it as TALREVO/RATE.txt under the files directory, and
     * parses it into CommonObject.modelData. A network error or a malformed body retries after 10
     * seconds with no limit.
     */
    public void getRates() {
        VolleyUtils.makeJsonObjectRequest(this, MyApplications.getRatesUrl(), new VolleyResponseListener() {
            // Same retry as in getSettings: one delayed request per failure, 10 s later, on the UI
            // thread.
            public void onError(String error) {
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                SplashActivity.this.getRates();
                            }
                        });
                    }
                }, 10000L);
            }

            public void onResponse(String response) {
                // getFilesDir() is the app's private internal storage; mkdir creates only the
                // TALREVO level, which is enough because the files directory itself already
                // exists.
                File directory = new File(SplashActivity.this.getFilesDir(), "TALREVO");
                if (!directory.exists()) {
                    directory.mkdir();
                }

                // Caching is best effort: a failed write is swallowed, and the downloaded body is
                // still parsed and used below.
                try {
                    File rateFile = new File(directory, "RATE.txt");
                    // FileWriter truncates an existing RATE.txt, so the cache holds only the
                    // latest response.
                    FileWriter writer = new FileWriter(rateFile);
                    try {
                        writer.append(response);
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (Exception e) {

                }

                // A malformed body is fetched again, as after a network error.
                try {
                    CommonObject.modelData = new Gson().fromJson(response, ModelData.class);
                } catch (Exception e) {
                    this.onError(e.toString());
                    return;
                }
                // The flag is set only after a successful parse, so a malformed body never counts
                // as loaded.
                SplashActivity.this.ratesLoaded = true;
                SplashActivity.this.delay();
            }
        });
    }
}
