/*
 * Calls RoutingUpdateListener directly on a one-floor route so that its rules can be checked
 * without walking. planOnOneFloor plans from my location to a 1F target, builds a fresh listener
 * on the activity and resets the refresh counter. refresh then feeds five equal distances, so
 * exactly one of them is handled. The tests read totalDistance, navigationState and
 * pathCalculator, which the listener writes back into the activity.
 */
package com.alveno.map.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.alveno.map.service.PathCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The rules of RoutingUpdateListener on a route on 1F: every fifth refresh, arrival radii, and what a
 * new route does in each navigation state.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteUpdateTest extends MapScreenBase {
    /**
     * Built separately from the activity's own listener, but it writes into the same activity
     * fields.
     */
    RoutingUpdateListener listener;

    void planOnOneFloor() {
        open(null);
        at("1F", SERVICE_LAT);
        activity.navigateFromMyLocation();
        activity.targetRegion = activity.toRegion(region("目标", "1F", 31.2305349));
        activity.refreshRoutePath();
        later(600);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        listener = new RoutingUpdateListener(activity);
        // Planning has already counted refreshes; resetting makes the fifth call below the one
        // that is handled.
        activity.distanceRefreshCount = 0;
    }

    /**
     * Five refreshes, so that one is handled; gives the navigation state after it.
     */
    int refresh(int navMode, int distance) {
        // Forcing state 4 first keeps an earlier arrival (6) from carrying into the next check.
        activity.navigationState = 4;
        activity.navMode = navMode;
        for (int i = 0; i < 5; i++) {
            listener.onTotalDistanceRefresh(distance);
        }
        return activity.navigationState;
    }

    @Test
    public void onlyEveryFifthRefreshIsHandled() {
        planOnOneFloor();
        for (int i = 0; i < 4; i++) {
            listener.onTotalDistanceRefresh(120);
        }
        // Four refreshes leave totalDistance at 0, and the fifth one stores 120.
        assertEquals(0, activity.totalDistance);
        listener.onTotalDistanceRefresh(120);
        assertEquals(120, activity.totalDistance);
    }

    @Test
    public void arrivalRadiusIsSixMetresFifteenWithGpsAndTwoInSimulation() {
        planOnOneFloor();
        // navMode 1: 5 m is within the 6 m radius and arrives (6), while 10 m does not (4).
        assertEquals(6, refresh(1, 5));
        assertEquals(4, refresh(1, 10));
        activity.sailsEngine.setGPSFloorLayer("1F");
        // With a GPS floor layer set, the radius grows to 15 m, so 10 m now arrives.
        assertEquals(6, refresh(1, 10));
        // Simulation (navMode 0) keeps 2 m even with the GPS layer set: 5 m does not arrive, 1 m
        // does.
        assertEquals(4, refresh(0, 5));
        assertEquals(6, refresh(0, 1));
    }

    @Test
    public void aNewRouteMakesTheOverviewInState3AndResumesIn4Or5Only() {
        planOnOneFloor();
        PathCalculator overview = activity.pathCalculator;
        activity.navigationState = 0;
        // In state 0 a new route leaves the overview untouched, in state 5 it resumes navigation
        // as 4, and in state 3 it replaces pathCalculator.
        RoutingUpdateListener.applyRouteResult(listener);
        assertSame(overview, activity.pathCalculator);
        activity.navigationState = 5;
        RoutingUpdateListener.applyRouteResult(listener);
        assertEquals(4, activity.navigationState);
        activity.navigationState = 3;
        RoutingUpdateListener.applyRouteResult(listener);
        assertNotSame(overview, activity.pathCalculator);
    }
}
