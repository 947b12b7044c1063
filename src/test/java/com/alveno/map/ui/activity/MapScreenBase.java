/*
 * Base for the map-screen tests, run against the local parse-server and a seeded demo project,
 * with helpers that play the device. setUp seeds a fresh project before each test, and open must
 * run before at, since at reaches into the opened activity's engine. After each change, at and
 * later drive Robolectric's paused main looper so that posted and delayed work runs. All positions
 * share one longitude, so a place is chosen by floor name and latitude alone.
 */
package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.testutil.DemoMap;
import com.alveno.map.testutil.ParseTestServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Opens the map screen on the demo project and plays the device: positions and time.
 */
public abstract class MapScreenBase {
    /**
     * Shared by every position and region, so the latitude constants below are what tells places
     * apart.
     */
    static final double LON = 121.4737;
    static final double PARKING_LAT = 31.2305799;
    static final double SERVICE_LAT = 31.230355;
    static final double BOOKSHOP_LAT = 31.2302651;
    Application app;
    String project;
    XJMapActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ParseTestServer.initParse(app);
        // Each test gets its own seeded project, and its id goes into the intent that open builds.
        project = DemoMap.seed(false);
    }

    XJMapActivity open(String link) {
        activity = Robolectric.buildActivity(XJMapActivity.class, XJMapActivity.createIntent(app, project, link)).setup().get();
        // Fails the test if no floor has loaded within 20000 ms.
        assertTrue(awaitMain(() -> !activity.floorMap.isEmpty(), 20000));
        return activity;
    }

    void at(String floor, double lat) {
        // Posted updates from the fix run only once the paused looper is idled.
        activity.sailsEngine.setPosition(floor, LON, lat);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        // Advances the looper clock, so delayed callbacks due within millis also fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends a DOWN and an UP at the same point, the UP stamped 50 ms later.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static LocationRegionData region(String name, String floor, double lat) {
        return new LocationRegionData(name, floor, LON, lat);
    }
}
