package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.MainActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Activity.SplashActivity;
import com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.Utils.DataProccessor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MandiServer;

/**
 * Runs the app as it joins itself: SplashActivity against the server stand-in on loopback, then
 * the screen it starts. Activities opened here are closed after each test.
 */
public abstract class AppRun {
    protected static MandiServer server;
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private boolean copied;

    @BeforeClass
    public static void startServer() throws IOException {
        server = MandiServer.start(MandiServer.DEFAULT_PORT, Paths.get("stubs/server"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A phone has an ANDROID_ID, which SaveToken sends; Robolectric's device has none until given one. */
    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void closeAll() throws IOException {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        if (copied) {
            server.stop();
            startServer();
        }
    }

    /** Serves a copy of the server's data folder, which the test may change, until the test ends. */
    protected Path copyOfData() throws IOException {
        Path data = Files.createTempDirectory("server");
        for (String file : new String[]{"rates.json", "settings.json"}) {
            Files.copy(Paths.get("stubs/server", file), data.resolve(file));
        }
        server.stop();
        server = MandiServer.start(MandiServer.DEFAULT_PORT, data);
        copied = true;
        return data;
    }

    /** Idles the main looper until done holds; the network answers on other threads. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        draw();
        return controller;
    }

    /** Lets the next frames run, so that views lay out. */
    public static void draw() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Starts the splash with these extras and gives the intent it leaves with. */
    protected Intent splash(Intent launch) {
        open(SplashActivity.class, launch.setClass(app, SplashActivity.class));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the app and opens the main screen the splash leads to, its token registered. */
    protected MainActivity main(Intent launch) {
        MainActivity main = open(MainActivity.class, splash(launch));
        until(() -> DataProccessor.getBool("isTokenSaved"));
        return main;
    }
}
