/*
 * Drives route planning and navigation end to end on the map screen. plan puts the device at the
 * service desk on 1F, opens the route panel, feeds back the search screen's result for a 2F target
 * and lets the route settle. The tests then tap the route window's and navigation bar's views and
 * assert navigationState. They read its values as 3 for the planned overview, 4 navigating, 5
 * paused, 6 arrived and 0 idle. Fixes come in blocks of five because RoutingUpdateListener handles
 * only every fifth distance refresh. Text-to-speech and toasts are read back through Robolectric
 * shadows.
 */
package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.alveno.map.R;
import com.alveno.map.testutil.ParseTestServer;
import com.alveno.map.testutil.Views;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Route planning and navigation on the map screen: route panel, guidance, navigation bar,
 * simulation, arrival and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends MapScreenBase {
    /**
     * From the service desk on 1F, with my location as start, to the book shop on 2F.
     */
    void plan() {
        open(null);
        // The first fix gives the screen a position before the route panel opens.
        at("1F", SERVICE_LAT);
        activity.findViewById(R.id.iv_route).performClick();
        // The fix that arrives after the panel opens supplies the my-location start, as
        // aTargetChosenFirstIsRoutedFromMyLocationOnTheNextFix shows.
        at("1F", SERVICE_LAT);
        activity.onTargetClicked();
        // The target comes back as the search screen would send it: RESULT_OK with the region
        // under result_select_region.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_select_region", region("书店", "2F", BOOKSHOP_LAT)));
        // 600 ms is long enough for the route's delayed work to run; the other tests wait the same
        // after each change.
        later(600);
        // Success is sent to the speech engine's init listener by hand, so the prompts that follow
        // are spoken and getLastSpokenText can read them.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    static String spoken() {
        // Null when nothing has been spoken since the last clearLastSpokenText.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void routePanelPlansAnOverviewAndTheStairsChooseTheTransfer() {
        plan();
        assertEquals(3, activity.navigationState);
        assertTrue(activity.routeReady);
        assertNotNull(activity.pathCalculator);
        assertTrue(Views.window(R.id.tv_navigation).isEnabled());
        // An elevator transfer is chosen by default; tapping ll_stair replans with
        // PathRoutingManager.STAIR.
        assertEquals("elevator", activity.transferEndItems.get(0).getTransportType());
        Views.window(R.id.ll_stair).performClick();
        later(600);
        assertEquals(PathRoutingManager.STAIR, activity.routeOptions);
        assertEquals("stair", activity.transferEndItems.get(0).getTransportType());
    }

    @Test
    public void aTargetChosenFirstIsRoutedFromMyLocationOnTheNextFix() {
        open(null);
        at("1F", SERVICE_LAT);
        // A tapped region opens its detail panel, and tv_send_my_loc there fixes the target before
        // any start is known.
        RegionClickListener.create(activity).onClick(Collections.singletonList(activity.toRegion(region("咖啡馆", "1F", 0))));
        later(200);
        activity.findViewById(R.id.ll_detail).findViewById(R.id.tv_send_my_loc).performClick();
        // No route yet: planning waits for the next position fix.
        assertFalse(activity.routeReady);
        at("1F", SERVICE_LAT);
        later(600);
        assertEquals(app.getString(R.string.ipsmap_my_location), activity.routePanel.getStartName());
        assertTrue(activity.routeReady);
        Views.window(R.id.tv_navigation).performClick();
        assertEquals(4, activity.navigationState);
    }

    @Test
    public void navigationGuidesWithRemainingDistanceAndSpeaksEachPromptOnce() {
        plan();
        Views.window(R.id.tv_navigation).performClick();
        later(300);
        assertEquals(4, activity.navigationState);
        assertEquals(4, activity.uiState);
        // Five identical fixes make one handled refresh, which brings up the first turn prompt and
        // the start speech.
        for (int i = 0; i < 5; i++) {
            at("1F", SERVICE_LAT);
        }
        assertTrue(Views.shown(app.getString(R.string.ipsmap_left)));
        assertTrue(spoken().startsWith(app.getString(R.string.ipsmap_nav_start)));
        for (int i = 0; i < 5; i++) {
            at("1F", SERVICE_LAT);
        }
        // The next handled refresh speaks the floor change that ends the 1F leg.
        assertTrue(spoken().endsWith("请上2楼"));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        for (int i = 0; i < 5; i++) {
            at("1F", SERVICE_LAT);
        }
        // After clearing, another handled refresh at the same spot speaks nothing: each prompt is
        // spoken once.
        assertEquals(null, spoken());
    }

    @Test
    public void leavingTheRouteReroutesAndSaysSo() {
        plan();
        Views.window(R.id.tv_navigation).performClick();
        later(300);
        // 0.0003° of latitude is about 33 m south, off the route. The toast and speech come
        // straight from setPosition, with no idle needed.
        activity.sailsEngine.setPosition("1F", LON, SERVICE_LAT - 0.0003);
        assertEquals(app.getString(R.string.ipsmap_rerange), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.ipsmap_rerange), spoken());
        later(600);
        assertEquals(4, activity.navigationState);
        assertTrue(activity.routingManager.isEnabled());
    }

    @Test
    public void standingStillKeepsTheRouteAndAnArrivalStays() {
        plan();
        Views.window(R.id.tv_navigation).performClick();
        later(1000);
        // The path list's identity is kept, so assertSame below shows that no new route was made
        // while standing still.
        List<SAILS.GeoNode> route = activity.routingManager.getCurrentAllPathNodes();
        for (int i = 0; i < 5; i++) {
            at("1F", SERVICE_LAT);
            later(600);
        }
        assertSame(route, activity.routingManager.getCurrentAllPathNodes());
        // A fix on the target itself reaches state 6 at once; the 1000 ms after it shows the
        // arrival state is kept.
        activity.sailsEngine.setPosition("2F", activity.targetRegion.getLongitude(), activity.targetRegion.getLatitude());
        assertEquals(6, activity.navigationState);
        later(1000);
        assertEquals(6, activity.navigationState);
        assertFalse(activity.routePanel.isShowing());
        assertTrue(Views.window(R.id.tv_upload).isShown());
    }

    @Test
    public void navigationBarMutesPausesWithCountdownAndEnds() {
        plan();
        Views.window(R.id.tv_navigation).performClick();
        later(300);
        Views.window(R.id.cb_volume).performClick();
        assertFalse(activity.voiceEnabled);
        Views.window(R.id.ll_nav_info).performClick();
        assertEquals(5, activity.navigationState);
        // The pause label counts down from PAUSE_SECONDS, and the route resumes (state 4) once
        // that many seconds have passed.
        assertTrue(Views.shown(app.getString(R.string.ipsmap_nav_click_start) + XJMapActivity.PAUSE_SECONDS + "s)"));
        later(XJMapActivity.PAUSE_SECONDS * 1000L);
        assertEquals(4, activity.navigationState);

        Views.window(R.id.ll_close).performClick();
        // Ending asks for confirmation, and later(0) lets the work posted by the positive button
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        assertEquals(0, activity.uiState);
        assertEquals(0, activity.navigationState);
        assertFalse(activity.routePanel.isShowing());
    }

    @Test
    public void simulationWalksTheRouteToArrivalAndTheRatingIsSaved() throws Exception {
        plan();
        Views.window(R.id.tv_simulation).performClick();
        // navMode 0 is simulation, which walks the route by itself.
        assertEquals(0, activity.navMode);
        // Each poll moves the clock 1000 ms; awaitMain gives up after 20000.
        assertTrue(awaitMain(() -> {
            later(1000);
            return activity.navigationState == 6;
        }, 20000));
        assertEquals("2F", activity.sailsEngine.getFloor());
        assertTrue(Views.window(R.id.tv_upload).isShown());

        Views.window(R.id.cv_checkBox1).performClick();
        ((EditText) Views.window(R.id.tv_content)).setText("很好");
        Views.window(R.id.tv_upload).performClick();
        assertTrue(awaitMain(() -> app.getString(R.string.ipsmap_upload_success).equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(0, activity.navigationState);
        // A saved rating closes the rating window, so its upload view can no longer be found.
        assertEquals(null, Views.window(R.id.tv_upload));
    }

    @Test
    public void aRatingTheServerRefusesIsToldAndCloseJustCloses() throws Exception {
        plan();
        // Arrival is forced directly, so the rating window opens without walking there.
        activity.navigationState = 6;
        activity.refreshNavigationState();
        // Creating NavigationRating objects is refused while the test runs; the finally block
        // reopens it so later tests can save.
        ParseTestServer.request("PUT", "/schemas/NavigationRating", new JSONObject().put("classLevelPermissions", permissions(false)));
        try {
            Views.window(R.id.tv_upload).performClick();
            assertTrue(awaitMain(() -> app.getString(R.string.ipsmap_upload_fail).equals(ShadowToast.getTextOfLatestToast()), 20000));
        } finally {
            ParseTestServer.request("PUT", "/schemas/NavigationRating", new JSONObject().put("classLevelPermissions", permissions(true)));
        }
        // After a failed upload the rating window stays open, and iv_close still returns to state
        // 0.
        assertTrue(Views.window(R.id.tv_upload).isShown());
        Views.window(R.id.iv_close).performClick();
        assertEquals(0, activity.navigationState);
    }

    /**
     * Parse class-level permissions: every operation is open to "*", and create, when refused,
     * gets an empty map, which grants it to no one.
     */
    static JSONObject permissions(boolean create) throws Exception {
        JSONObject open = new JSONObject().put("*", true);
        return new JSONObject().put("find", open).put("get", open).put("update", open).put("delete", open)
                .put("count", open).put("addField", open).put("create", create ? open : new JSONObject());
    }
}
