package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.Commoditydetails;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.MainActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.Privacypolicy;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.ShoterUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Robolectric gives each test a fresh application, while the static server and its recorded
 * registrations last across the class unless copyOfData restarts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {
    /**
     * The first market of the first district in the stub data; it is also the toolbar title when
     * details open.
     */
    private static final String AHMEDABAD = "Ahmedabad(Chimanbhai Patal Market Vasana)";

    /**
     * Copies the adapter entries in position order via toString, so the result compares with
     * Arrays.asList.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no such view is under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches contained text case-insensitively; get(0) throws when nothing
     * matches, which fails the test.
     */
    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void spinnersChainStateDistrictMarketAndRestoreThePicks() {
        // The intent has no extras, so no notification dialog opens over the screen.
        MainActivity main = main(new Intent());
        Spinner state = main.findViewById(R.id.spn_state);
        Spinner district = main.findViewById(R.id.spn_district);
        Spinner market = main.findViewById(R.id.spn_market);
        // The default picks are the first state and its first district, so the lists start as
        // those of Gujarat and Ahmedabad.
        assertEquals(Arrays.asList("Gujarat", "Maharashtra", "Punjab"), items(state));
        assertEquals(Arrays.asList("Ahmedabad", "Rajkot"), items(district));
        assertEquals(Arrays.asList(AHMEDABAD, "Sanand"), items(market));

        // Index 2 is Punjab; idling the looper delivers the selection callback, which reloads the
        // district spinner.
        state.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Amritsar", "Ludhiana"), items(district));
        district.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Index 1 among Ludhiana's markets is the market also named Ludhiana, which the screen
        // saves under "market".
        market.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Ludhiana", DataProccessor.getStr("market"));

        // A second instance reads the saved picks back: the state, the district, that district's
        // markets and the saved market selected.
        MainActivity again = open(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("Punjab", ((Spinner) again.findViewById(R.id.spn_state)).getSelectedItem());
        assertEquals("Ludhiana", ((Spinner) again.findViewById(R.id.spn_district)).getSelectedItem());
        assertEquals(Arrays.asList("Khanna", "Ludhiana"), items(again.findViewById(R.id.spn_market)));
        assertEquals("Ludhiana", ((Spinner) again.findViewById(R.id.spn_market)).getSelectedItem());
    }

    /** Aurangabad is a district of two states: markets and prices are those of the state picked. */
    @Test
    public void marketsAndPricesAreThoseOfThePickedState() throws Exception {
        // The served rates are replaced with three rows before main(), so the splash loads these;
        // the stub data is served again after the test.
        Files.write(copyOfData().resolve("rates.json"), ("{\"mandibhav\":["
                + "{\"State\":\"Bihar\",\"District\":\"Aurangabad\",\"Market\":\"Aurangabad\",\"Commodity\":\"Wheat\"},"
                + "{\"State\":\"Bihar\",\"District\":\"Aurangabad\",\"Market\":\"Daudnagar\",\"Commodity\":\"Rice\"},"
                + "{\"State\":\"Maharashtra\",\"District\":\"Aurangabad\",\"Market\":\"Aurangabad\",\"Commodity\":\"Onion\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        MainActivity main = main(new Intent());
        Spinner state = main.findViewById(R.id.spn_state);
        // The first state, Bihar, is picked by default, and its Aurangabad gives two markets
        // without Maharashtra's row of the same district name.
        assertEquals(Arrays.asList("Aurangabad", "Daudnagar"), items(main.findViewById(R.id.spn_market)));
        // Index 1 is Maharashtra: the district stays Aurangabad, but only that state's one market
        // is listed.
        state.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Aurangabad"), items(main.findViewById(R.id.spn_market)));

        // One row, Onion, shows, so the Bihar market also named Aurangabad does not bring its
        // Wheat row in.
        RecyclerView rows = open(Commoditydetails.class, new Intent(app, Commoditydetails.class)).findViewById(R.id.recy_details);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Onion", text(rows.getChildAt(0), R.id.tv_ctitle));
    }

    @Test
    public void getlastValueIgnoresCaseAndGivesMinusOneWhenAbsent() {
        // Without setup no lifecycle runs, so the method is called with no layout, splash or
        // network.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // "punjab" matches "Punjab" at index 1.
        assertEquals(1, main.getlastValue(Arrays.asList("Gujarat", "Punjab"), "punjab"));
        assertEquals(-1, main.getlastValue(Arrays.asList("Gujarat", "Punjab"), "Kerala"));
    }

    @Test
    public void detailsShowTheMarketsPricesAndSearchFiltersThem() {
        MainActivity main = main(new Intent());
        // The click only records the intent; getNextStartedActivity takes it, and open() starts
        // the screen from that same intent.
        main.findViewById(R.id.btn_details).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Commoditydetails.class.getName(), next.getComponent().getClassName());

        Commoditydetails details = open(Commoditydetails.class, next);
        androidx.appcompat.widget.Toolbar toolbar = details.findViewById(R.id.tool);
        // The toolbar carries the market picked on the main screen.
        assertEquals(AHMEDABAD, toolbar.getTitle());
        RecyclerView rows = details.findViewById(R.id.recy_details);
        // The default market has four commodity rows, which draw() in open() has laid out, so
        // getChildAt(0) is the first row.
        assertEquals(4, rows.getAdapter().getItemCount());
        View onion = rows.getChildAt(0);
        assertEquals("Onion", text(onion, R.id.tv_ctitle));
        assertEquals("18/12/2026", text(onion, R.id.tv_cdate));
        assertEquals("1200", text(onion, R.id.tv_min_price));
        assertEquals("1600", text(onion, R.id.tv_max_price));
        assertEquals("1450", text(onion, R.id.tv_modelprice));

        // The search box suggests the market's commodities; submit filters, clearing restores.
        androidx.appcompat.widget.SearchView search =
                (androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.app_bar_menu_search).getActionView();
        // search_src_text is the AutoCompleteTextView inside the SearchView; its adapter holds one
        // suggestion per commodity.
        android.widget.AutoCompleteTextView box = search.findViewById(R.id.search_src_text);
        assertEquals(4, box.getAdapter().getCount());
        assertEquals("Potato", box.getAdapter().getItem(1));
        // submit set to true runs the submit path; "tom" leaves only Tomato.
        search.setQuery("tom", true);
        draw();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Tomato", text(rows.getChildAt(0), R.id.tv_ctitle));
        // Clearing without submitting still restores all rows, so the filter also follows text
        // changes.
        search.setQuery("", false);
        draw();
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Onion", text(rows.getChildAt(0), R.id.tv_ctitle));
    }

    @Test
    public void privacyMenuOpensThePolicyAsHtmlWithABanner() {
        MainActivity main = main(new Intent());
        // clickMenuItem goes through the activity's options-item handling as a tap would.
        shadowOf(main).clickMenuItem(R.id.privacy);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Privacypolicy.class.getName(), next.getComponent().getClassName());

        Privacypolicy policy = open(Privacypolicy.class, next);
        // The text is rendered from HTML, so it starts with the heading and shows no tags such as
        // <p>.
        String shown = text(policy.getWindow().getDecorView(), R.id.textpolicy);
        assertTrue(shown.startsWith("Privacy Policy"));
        assertFalse(shown.contains("<p>"));
        // The screen adds its banner as the first child of ll_banner when it starts.
        assertTrue(((ViewGroup) policy.findViewById(R.id.ll_banner)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void menuOpensMoreAppsRatesAndSharesTheApp() {
        MainActivity main = main(new Intent());
        // More apps opens the stored acc_name setting as a link, which here is a developer page.
        shadowOf(main).clickMenuItem(R.id.moreapp);
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(DataProccessor.getStr("acc_name"), more.getDataString());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));

        shadowOf(main).clickMenuItem(R.id.rateApp);
        // Rating opens this package's store page by an http link.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.shareapp);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends plain text whose opening the test fixes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Daily market prices of farm commodities"));
    }

    /** checkVersion: another version forces or offers the update; the same version may prompt to rate. */
    @Test
    public void startDialogsFollowTheVersionSettings() {
        // main() stores the server's settings first; the overrides below replace them before each
        // new MainActivity reads them on start.
        main(new Intent());
        // A version other than the app's, with forceUpdate "true", gives the blocking dialog.
        DataProccessor.setStr("updatedVersion", "2.0");
        DataProccessor.setStr("forceUpdate", "true");
        open(MainActivity.class, new Intent(app, MainActivity.class));
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update to version 2.0 to keep getting the market prices.",
                text(forced.getWindow().getDecorView(), android.R.id.message));
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // With forceUpdate "false", the offer shows in a custom layout whose text is in
        // editTextDialogUserInput.
        DataProccessor.setStr("forceUpdate", "false");
        open(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("Please, update app to new version to continue reposting",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.editTextDialogUserInput));

        // "1.0" counts as the same version here, so no update dialog appears; a rateAppFrequency
        // of "9" then brings the rate dialog.
        DataProccessor.setStr("updatedVersion", "1.0");
        DataProccessor.setStr("rateAppFrequency", "9");
        open(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(app.getString(R.string.rate_dialog_title),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView1));

        // reset clears the last dialog, so the assertNull sees only what this start shows; with
        // "0" it shows none.
        ShadowDialog.reset();
        DataProccessor.setStr("rateAppFrequency", "0");
        open(MainActivity.class, new Intent(app, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tokenIsRegisteredOnce() throws Exception {
        // Registrations last across the tests of this class, so the count is taken first rather
        // than assumed to be zero.
        int before = server.registrations.size();
        main(new Intent());
        assertEquals(before + 1, server.registrations.size());
        Map<String, String> sent = server.registrations.get(before);
        // The POST carries the push token as apikey, the ANDROID_ID set in AppRun.device as uuid,
        // and VolleyUtils.MORE_APP_ID.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("apikey"));
        assertEquals("a1b2c3d4e5f60718", sent.get("uuid"));
        assertEquals("42", sent.get("more_app_id"));

        // isTokenSaved is already true, so this start should send nothing; the sleep and idle give
        // any request time to reach the server before counting.
        open(MainActivity.class, new Intent(app, MainActivity.class));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, server.registrations.size());
    }

    /** manageNotification and initNotification: msg, then key, then url with its description. */
    @Test
    public void notificationExtrasAreShownInADialog() {
        // A plain message shows as the dialog body, with the title extra above it.
        main(new Intent().putExtra("msg", "Market closed tomorrow").putExtra("title", "Notice"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Market closed tomorrow", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("Notice", text(dialog.getWindow().getDecorView(), R.id.alertTitle));

        // Each main() runs a new splash; a key extra alone becomes the body.
        main(new Intent().putExtra("key", "Onion prices are up"));
        assertEquals("Onion prices are up", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        // The url is a network URL, so setDialog shows the description with an Open button, and
        // Glide loads the image from loopback.
        main(new Intent().putExtra("url", "https://example.org/mandi").putExtra("description", "New rates")
                .putExtra("imageurl", "http://127.0.0.1:8089/banner.png").putExtra("title", "News"));
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New rates", text(link.getWindow().getDecorView(), android.R.id.message));
        // Open starts ACTION_VIEW on the url itself.
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/mandi", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineDialogBlocksUntilOnlineAndItsButtonsTurnTheNetworkOn() {
        main(new Intent());
        // Going offline before the start makes the screen's connection check fail and show the
        // offline dialog.
        connect(false);
        ActivityController<MainActivity> screen = start(MainActivity.class, new Intent(app, MainActivity.class));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // The Mobile data button opens the system settings screen.
        withText(offline, "Mobile data").performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        connect(true);
        // Resuming reruns the check: once online, the same dialog is dismissed, and it is shown
        // again when offline at the next resume.
        screen.pause().resume();
        assertFalse(offline.isShowing());

        connect(false);
        screen.pause().resume();
        assertTrue(offline.isShowing());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first so that the assert proves the button turned it on; that click
        // also closes the dialog.
        wifi.setWifiEnabled(false);
        withText(offline, "Wi-Fi").performClick();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(offline.isShowing());

        // A tablet has no mobile radio, so no network info of that type.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The resume must cope with the missing mobile info and still show the dialog while
        // offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        screen.pause().resume();
        assertTrue(offline.isShowing());
    }

    @Test
    public void bannersShowAndTheInterstitialIsLoadedOnEachResume() {
        main(new Intent());
        ActivityController<MainActivity> screen = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The banner is the AdView added as the first child of admob_banner.
        AdView banner = (AdView) ((ViewGroup) screen.get().findViewById(R.id.admob_banner)).getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        InterstitialAd first = ShoterUtils.interstitialAdMobAd;
        assertEquals("ca-app-pub-3940256099942544/1033173712", first.getAdUnitId());
        // Each resume builds a new InterstitialAd into ShoterUtils, replacing the earlier one.
        screen.pause().resume();
        assertNotSame(first, ShoterUtils.interstitialAdMobAd);

        // The details screen adds its own banner in the same container id.
        Commoditydetails details = open(Commoditydetails.class, new Intent(app, Commoditydetails.class));
        assertTrue(((ViewGroup) details.findViewById(R.id.admob_banner)).getChildAt(0) instanceof AdView);
    }

    /**
     * Online sets an active, connected mobile network; offline sets no active network and keeps
     * the mobile info as disconnected; Wi-Fi is disconnected in both cases.
     */
    private void connect(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        shadowOf(cm).setActiveNetworkInfo(online ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}
