/*
 * Drives the main screen, where three linked spinners pick a state, district and market from the
 * rows in CommonObject.modelData.mandibhav, and a button hands off to Commoditydetails through an
 * ad helper. Each selection is saved through DataProccessor by name and position. The list below
 * it is then rebuilt from the rows that match the choices above, so a new state refills districts,
 * which in turn refills markets. Saved names are matched back into each rebuilt list, so the last
 * choice returns on the next launch. onCreate also registers the push token once, checks the
 * installed version against a stored one to show an update or rating prompt, and turns
 * notification extras into a dialog.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.R;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.CommonObject;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.MyApplications;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.VolleyUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One listener serves all three spinners, and onItemSelected tells them apart by view id.
 */
public class MainActivity extends BaseActivty implements AdapterView.OnItemSelectedListener {

    private Spinner spn_state,spn_district,spn_market;
    private Button btn_details;

    /**
     * These are scratch buffers with one entry per matching data row, duplicates included; each
     * load method clears and refills its own buffer, then gives the adapter a deduplicated, sorted
     * copy.
     */
    List<String> state = new ArrayList<>();
    List<String> district = new ArrayList<>();
    List<String> market = new ArrayList<>();
    private LinearLayout banner;
    private ProgressDialog progressDialog;
    /**
     * The token callback sets these, and the request's getParams reads them later, so they are
     * assigned before the request is queued.
     */
    private  String tok;
    private String uuid;
    /**
     * onOptionsItemSelected reuses this field for the intent it launches.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        spn_state = findViewById(R.id.spn_state);
        spn_district = findViewById(R.id.spn_district);
        spn_market = findViewById(R.id.spn_market);
        btn_details = findViewById(R.id.btn_details);
        banner = findViewById(R.id.admob_banner);

        // The listeners are registered before loadstate, so the state spinner's selection fires
        // onItemSelected and starts the chain that fills districts and markets.
        spn_state.setOnItemSelectedListener(this);
        spn_district.setOnItemSelectedListener(this);
        spn_market.setOnItemSelectedListener(this);

        ShoterUtils.showBannerAds(MainActivity.this,banner,DataProccessor.getStr("admob_banner_id"), AdSize.BANNER);
        // CommonObject.modelData must already be populated here; the district and market lists are
        // filled later through the selection callbacks, not called directly.
        loadstate();

        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,Commoditydetails.class);
                // The intent carries no extras and is passed to the ad helper instead of being
                // started here.
                ShoterUtils.showInterAds(MainActivity.this, intent);
            }
        });

        SaveToken();
        checkVersion();
        manageNotification();
    }


    /**
     * Gathers the State of every row, removes duplicates through a HashSet and sorts the result,
     * because HashSet order is arbitrary. The saved "state" name is then looked up without regard
     * to case: saved "maharashtra" against [Gujarat, Maharashtra] selects index 1, while a name
     * that is no longer present falls back to index 0.
     */
    public void loadstate(){

        state.clear();
        for(int i =0;i< CommonObject.modelData.mandibhav.size();i++)
        {
            state.add(CommonObject.modelData.mandibhav.get(i).State);
        }
        Set<String> st = new HashSet<String>(state);
        List<String> list = new ArrayList<String>(st);
        Collections.sort(list);

        spn_state.setPrompt("Select State");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this, R.layout.spinnerview, list);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_state.setAdapter(stateAdapter);

        int pos = getlastValue(list,DataProccessor.getStr("state"));
        if(pos >= 0) {
            spn_state.setSelection(pos);
        }
        else
            spn_state.setSelection(0);

    }

    /**
     * Keeps the districts of rows whose State equals the selected state (ignoring case), then
     * removes duplicates and sorts them. After a state change, the saved "dist" name is restored
     * only if that district exists under the new state; otherwise index 0 is chosen, and that
     * selection's callback stores it as the new "dist".
     */
    public void loaddistrict(){

        String selectedstate = spn_state.getSelectedItem().toString();
        district.clear();
        for(int i =0;i< CommonObject.modelData.mandibhav.size();i++) {
            if(CommonObject.modelData.mandibhav.get(i).State.equalsIgnoreCase(selectedstate)){
                district.add(CommonObject.modelData.mandibhav.get(i).District);
            }
        }
        Set<String> st = new HashSet<String>(district);
        List<String> list = new ArrayList<String>(st);
        Collections.sort(list);
        spn_district.setPrompt("Select District");
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(this, R.layout.spinnerview, list);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_district.setAdapter(districtAdapter);

        int pos = getlastValue(list,DataProccessor.getStr("dist"));
        if(pos >= 0) {
            spn_district.setSelection(pos);
        }
        else
            spn_district.setSelection(0);


    }
    /**
     * Lists the markets whose State and District match the selected ones, deduplicated and sorted;
     * two states can have a district of the same name. Restores the saved "market" by name.
     */
    public void loadmarket(){

        String selectedCity = spn_district.getSelectedItem().toString();
        String selectedstate = spn_state.getSelectedItem().toString();
        market.clear();
        for(int i =0;i< CommonObject.modelData.mandibhav.size();i++){
            if(CommonObject.modelData.mandibhav.get(i).District.equalsIgnoreCase(selectedCity)
                    && CommonObject.modelData.mandibhav.get(i).State.equalsIgnoreCase(selectedstate)){
                market.add(CommonObject.modelData.mandibhav.get(i).Market);
            }
        }
        Set<String> st = new HashSet<String>(market);
        List<String> list = new ArrayList<String>(st);
        Collections.sort(list);
        spn_market.setPrompt("Select Market");
        ArrayAdapter<String> marketAdapter = new ArrayAdapter<String>(this, R.layout.spinnerview, list);
        marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_market.setAdapter(marketAdapter);

        // If the saved market is not in this district, index 0 is chosen, and the callback that
        // follows overwrites the saved "market" with it.
        int pos = getlastValue(list,DataProccessor.getStr("market"));
        if(pos >= 0) {
            spn_market.setSelection(pos);
        }
        else
            spn_market.setSelection(0);

    }


    /**
     * Runs for the user's picks and also for the selections the load methods make. Each level
     * stores its name and position, then rebuilds only the level below it, and the market level
     * ends the chain. The load methods restore a choice by the saved name, not by the saved
     * position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()){
            case R.id.spn_state:
                DataProccessor.setInt("state_pos",position);
                DataProccessor.setStr("state",spn_state.getSelectedItem().toString());
                loaddistrict();
                break;

            case R.id.spn_district:
                DataProccessor.setInt("dist_pos",position);
                DataProccessor.setStr("dist",spn_district.getSelectedItem().toString());
                loadmarket();
                break;
            case R.id.spn_market:
                DataProccessor.setInt("market_pos",position);
                DataProccessor.setStr("market",spn_market.getSelectedItem().toString());
                break;

        }

    }


    /**
     * A linear, case-insensitive search that returns the first matching index, or -1. A null val
     * matches nothing, because equalsIgnoreCase(null) is false. Example: list [Akola, Pune] with
     * val "PUNE" returns 1.
     */
    public int getlastValue(List<String> list, String val){

        for(int i=0;i<list.size();i++)
        {
            String item = list.get(i);

            if(item.equalsIgnoreCase(val))
            {
                return i;

            }
        }
        return -1;
    }



    /**
     * Nothing is cleared here, so previously saved names stay in DataProccessor.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    /**
     * Each branch launches an intent and then still falls through to the superclass call, whose
     * result is returned. moreapp opens whatever URI is stored under "acc_name", and rateApp
     * builds the store page address from this package name. shareapp sends the stored "shareText"
     * as plain text to whichever app handles ACTION_SEND.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.privacy:
                intent = new Intent(this, Privacypolicy.class);
                startActivity(intent);
                break;

            case R.id.moreapp:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataProccessor.getStr("acc_name")));
                startActivity(intent);
                break;
            case R.id.rateApp:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                break;

            case R.id.shareapp:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, DataProccessor.getStr("shareText"));
                startActivity(sendIntent);
                break;

        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Handles two extra formats. A non-empty "msg" shows a dialog with that text and "title";
     * otherwise initNotification looks for the "key"/"url" format. Without extras nothing happens,
     * and an IllegalArgumentException from the dialog helper is caught so the screen still opens.
     */
    private void manageNotification() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String des = b.getString("msg","");
            String title = b.getString("title","");
            if(!des.isEmpty()) {
                try {
                    ShoterUtils.setDialog(des,"","",title,MainActivity.this,false, R.drawable.app_icon,MainActivity.class);
                } catch (IllegalArgumentException exception)
                {}
            }
            else {
                initNotification();
            }

        }

    }


    /**
     * A "key" message takes precedence over a "url" one, and the url form also passes "imageurl"
     * and "description" to the dialog helper. When neither key is present, no dialog is shown.
     */
    private void initNotification() {
        if (getIntent().getExtras() != null) {
            String message = getIntent().getExtras().getString("key");
            String url = getIntent().getExtras().getString("url");
            String imageUrl = getIntent().getExtras().getString("imageurl");
            String msgTitle = getIntent().getExtras().getString("description");
            String title = getIntent().getExtras().getString("title");
            try {
                if (message != null) {
                    ShoterUtils.setDialog(message,"","",title,MainActivity.this,false,R.drawable.app_icon,MainActivity.class);
                } else if (url != null) {
                    ShoterUtils.setDialog(url, imageUrl, msgTitle,title, MainActivity.this, false,R.drawable.app_icon,MainActivity.class);
                }
            }catch (IllegalArgumentException exception) {}

        }

    }



    /**
     * Compares the stored "updatedVersion" with the installed versionName, ignoring case, so any
     * difference, older or newer, counts as out of date. The stored "forceUpdate" flag then
     * chooses between the non-cancelable dialog and the plain update prompt. The rating prompt is
     * considered only when the versions match, so one launch never shows both.
     */
    private void checkVersion() {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;

            String udVersion = DataProccessor.getStr("updatedVersion");
            String forceUpdate = DataProccessor.getStr("forceUpdate");


            if (!udVersion.equalsIgnoreCase("" + version)) {
                if (forceUpdate.equalsIgnoreCase("true")) {
                    forceUpdateAppDialog(udVersion);
                } else {
                    updateAppDialog();
                }
            } else {
                String freqRate = DataProccessor.getStr("rateAppFrequency");
                Random rand = new Random();

                // nextInt(9)+1 draws evenly from 1 to 9, so the prompt shows with chance
                // frequency/9. A stored "rateAppFrequency" of 3 shows it on draws 1, 2 and 3 (a
                // third of launches); 0 never shows it, and 9 or more always does.
                int randIndex = rand.nextInt(9) + 1;
                int current = Integer.parseInt(freqRate);
                if (randIndex <= current) {
                    rateAppDialog();
                }

            }

        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds a cancelable dialog from the same custom layout as the update prompt. The button
     * labelled rate_dialog_cancel only closes the dialog; the one labelled rate_dialog_ok opens
     * the app's store page through a market URI.
     */
    private void rateAppDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.custome, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final TextView message = promptsView
                .findViewById(R.id.editTextDialogUserInput);
        final TextView title = promptsView
                .findViewById(R.id.textView1);

        title.setText(getResources().getString(R.string.rate_dialog_title));
        message.setText(getResources().getString(R.string.rate_dialog_message));

        // set dialog message
        alertDialogBuilder.setCancelable(true).setPositiveButton(getResources().getString(R.string.rate_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton(getResources().getString(R.string.rate_dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // The button colours are set in the show listener because an AlertDialog's buttons exist
        // only once the dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879e07"));
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879e07"));
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#879e07"));

            }
        });

        // show it
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Uses the same layout as the rating prompt but cannot be cancelled, so neither back nor an
     * outside touch closes it. "No,Thanks" dismisses it and "Update" opens the store page. Only
     * the message view is set.
     */
    private void updateAppDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.custome, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final TextView message = promptsView
                .findViewById(R.id.editTextDialogUserInput);

        message.setText("Please, update app to new version to continue reposting");

        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton("No,Thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#879e07"));
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#879e07"));
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#879e07"));


            }
        });

        // show it
        alertDialog.show();
    }

    /**
     * A non-cancelable dialog with a single Update button, built on a themed context instead of
     * the custom layout. The target version sits between the two message strings, and tapping
     * Update opens the store page and cancels the dialog.
     */
    public void forceUpdateAppDialog(String version) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert));
        builder.setTitle(getString(R.string.youAreNotUpdatedTitle));
        builder.setMessage(getString(R.string.youAreNotUpdatedMessage) + " " + version + " " + getString(R.string.youAreNotUpdatedMessage1));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialog.cancel();
            }
        });

        builder.show();
    }




    /**
     * Registers this install's push token once and skips everything when "isTokenSaved" is already
     * true. The token arrives asynchronously; the callback then reads ANDROID_ID and POSTs both,
     * with the app id, as form fields. Success sets the flag so later launches skip this step,
     * while an error leaves it false so the next launch tries again. Only a success listener is
     * attached, so a failed token fetch sends nothing.
     */
    private void SaveToken() {
        final RequestQueue queue = VolleyUtils.getQueue(this);
        if (!DataProccessor.getBool("isTokenSaved")){

            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    tok = instanceIdResult.getToken();
                    uuid = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, MyApplications.getTokenUrl(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    DataProccessor.setBool("isTokenSaved",true);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DataProccessor.setBool("isTokenSaved",false);
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            final Map<String, String> params = new HashMap<String, String>();
                            params.put("more_app_id", VolleyUtils.MORE_APP_ID);
                            params.put("apikey", tok);
                            params.put("uuid", uuid);

                            return params;
                        }
                    };

                    // Sets a 30-second timeout with one retry and a backoff multiplier of 1.0, so
                    // the retry also waits 30 seconds.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                    queue.add(stringRequest);
                }
            });
        }

    }



}
