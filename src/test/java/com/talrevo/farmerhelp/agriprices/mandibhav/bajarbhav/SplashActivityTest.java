package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.MainActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.SplashActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.CommonObject;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.MyApplications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppRun {
    /**
     * A one-entry rates body whose State "Cached" tells it apart from the server's 40 entries.
     */
    private static final String CACHED = "{\"mandibhav\":[{\"State\":\"Cached\",\"District\":\"D\",\"Market\":\"M\",\"Commodity\":\"Rice\"}]}";

    @Test
    public void startFetchesRatesAndSettingsThenOpensMain() throws Exception {
        Intent next = splash(new Intent());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(40, CommonObject.modelData.mandibhav.size());
        // The cache holds the served body byte for byte.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/rates.json")), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(MyApplications.rateFile.toPath()), StandardCharsets.UTF_8));
        // Settings from settings.json are stored by app_key and read back through DataProccessor.
        assertEquals("3", DataProccessor.getStr("rateAppFrequency"));
        assertEquals("1.0", DataProccessor.getStr("updatedVersion"));
    }

    /** MyApplications measures the cache's age at the app's start; under 12 hours it is used. */
    @Test
    public void cacheIsUsedUnderTwelveHoursAndFetchedAgainAfter() throws Exception {
        File cache = MyApplications.rateFile;
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), CACHED.getBytes(StandardCharsets.UTF_8));
        // Eleven hours old; onCreate is rerun so the age is measured anew, and being under twelve,
        // the one cached entry is used.
        cache.setLastModified(System.currentTimeMillis() - Duration.ofHours(11).toMillis());
        app.onCreate();
        splash(new Intent());
        assertEquals("Cached", CommonObject.modelData.mandibhav.get(0).State);

        cache.setLastModified(System.currentTimeMillis() - Duration.ofHours(13).toMillis());
        app.onCreate();
        // The age is just over thirteen hours and is kept as whole hours, 13. That is past twelve,
        // so the splash fetches again and gets 40 entries.
        assertEquals(13, DataProccessor.getInt("hours"));
        splash(new Intent());
        assertEquals(40, CommonObject.modelData.mandibhav.size());
    }

    /** A body the app can't read is fetched again in 10 s, like a network error. */
    @Test
    public void malformedRatesAndSettingsAreFetchedAgainInTenSeconds() throws Exception {
        // The server reads from this folder, so its replies change as soon as these files change.
        Path data = copyOfData();
        // mandibhav is a string rather than an array, so the rates can't be read.
        Files.write(data.resolve("rates.json"), "{\"mandibhav\":\"closed\"}".getBytes(StandardCharsets.UTF_8));
        // The first status entry is readable and the second is not. shareText is therefore stored
        // as "first" even though the settings fail.
        Files.write(data.resolve("settings.json"),
                "{\"status\":[{\"app_key\":\"shareText\",\"app_value\":\"first\"},\"broken\"]}".getBytes(StandardCharsets.UTF_8));
        SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        // The rates are cached in the callback that reads them.
        until(() -> "first".equals(DataProccessor.getStr("shareText")) && MyApplications.rateFile.exists());
        // Neither load succeeded, so no activity was started.
        assertFalse(splash.ratesLoaded || splash.settingsLoaded);
        assertNull(shadowOf(app).getNextStartedActivity());

        Files.copy(Paths.get("stubs/server/rates.json"), data.resolve("rates.json"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("stubs/server/settings.json"), data.resolve("settings.json"), StandardCopyOption.REPLACE_EXISTING);
        // Advancing the main looper ten seconds runs the queued retry against the restored files.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The requests finish off the main thread, so this polls. The peek leaves the intent in
        // place.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(40, CommonObject.modelData.mandibhav.size());
    }

    @Test
    public void serverDownRetriesEveryTenSecondsUntilItAnswers() throws Exception {
        // The server is stopped before the splash opens, so the first requests fail.
        server.stop();
        SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        // Real time is allowed for the failed requests to come back before their main-looper
        // callbacks run.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertFalse(splash.ratesLoaded || splash.settingsLoaded);

        startServer();
        // With the server back up, the retry due ten seconds later succeeds and the splash opens
        // MainActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** delay(): no extras, key or msg lead to MainActivity with the extras; key "" and a url to the browser. */
    @Test
    public void delayRoutesByExtras() throws Exception {
        // With no extras, MainActivity is opened with no extras either.
        assertNull(splash(new Intent()).getExtras());

        Intent key = splash(new Intent().putExtra("key", "Onion prices are up"));
        assertEquals(MainActivity.class.getName(), key.getComponent().getClassName());
        assertEquals("Onion prices are up", key.getStringExtra("key"));

        Intent msg = splash(new Intent().putExtra("msg", "Market closed tomorrow"));
        assertEquals(MainActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("Market closed tomorrow", msg.getStringExtra("msg"));

        Intent url = splash(new Intent().putExtra("key", "").putExtra("url", "https://example.org/news"));
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.org/news", url.getDataString());
        assertTrue(url.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
