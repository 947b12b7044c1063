/*
 * Drives the map activity under Robolectric through helpers inherited from MapScreenBase.
 * open(...) starts the screen, optionally with a link query. at(floor, lat) reports a position
 * fix, and later(ms) advances the clock. Each test then checks activity fields, views, toasts or
 * dialogs. Results that arrive from background work are polled with awaitMain for up to 20
 * seconds, while engine and map-view events are triggered directly and checked right after. The
 * floor counts, names and descriptions asserted are fixed literals, so they must match the data
 * the shared setup provides.
 */
package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.R;
import com.alveno.map.testutil.ParseTestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The map screen's core flows, with the engine stand-in and the local parse-server.
 */
@RunWith(RobolectricTestRunner.class)
public class XJMapActivityTest extends MapScreenBase {
    @Test
    public void opensTheBuildingTakesTheLinkedPoiAsTargetAndTheFirstFixAsStart() {
        open("link-星巴克");
        assertEquals(3, activity.floorSelector.getData().size());
        assertFalse(DataHolder.getInstance().getLocationRegions().isEmpty());
        // targetRegion is filled asynchronously from the link lookup, so it is polled before its
        // name and the state value 3 are checked.
        assertTrue(awaitMain(() -> activity.targetRegion != null, 20000));
        assertEquals("星巴克咖啡", activity.targetRegion.getName());
        assertEquals(3, activity.uiState);
        // The route panel is only expected after 300 ms of clock have passed, and by then the
        // loading dialog must be closed.
        later(300);
        assertTrue(activity.routePanel.isShowing());
        assertFalse(activity.loadingDialog.isShowing());
        // With a target already set, the first fix becomes the start. After another 600 ms the
        // panel's start name must be the my-location string and routeReady true.
        at("1F", SERVICE_LAT);
        later(600);
        assertEquals(app.getString(R.string.ipsmap_my_location), activity.routePanel.getStartName());
        assertTrue(activity.routeReady);
    }

    @Test
    public void anUnknownLinkEndsInAToastAndTheCacheMissesInNone() {
        // An unmatched link must show exactly one toast, carrying the server's no-results text. A
        // second toast from the cache lookup would raise the count to 2 and fail the test.
        open("no-such-link");
        assertTrue(awaitMain(() -> "no results found for query".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(activity.targetRegion);
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void locateOpensMyLocationSheet() {
        open(null);
        // Pressing locate and then getting a fix clears pendingLocate and opens the my-location
        // sheet. Its floor text is the floor's description, not the short name 1F.
        activity.findViewById(R.id.iv_locate).performClick();
        at("1F", SERVICE_LAT);
        assertFalse(activity.pendingLocate);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_loc).getVisibility());
        assertEquals("示例商场一楼", ((android.widget.TextView) activity.findViewById(R.id.tv_floor)).getText().toString());
    }

    @Test
    public void locateWithoutFixGivesUpAfterTenSeconds() {
        open(null);
        activity.findViewById(R.id.iv_locate).performClick();
        // clearPosition drops the fix so the locate press has to wait. After 10 000 ms without a
        // fix, the tip hides and the prompt shows the locate-failed string.
        activity.sailsEngine.clearPosition();
        assertEquals(View.VISIBLE, activity.locatingTipView.getVisibility());
        later(10000);
        assertEquals(View.GONE, activity.locatingTipView.getVisibility());
        assertEquals(app.getString(R.string.ipsmap_locate_failed), activity.promptView.getText().toString());
    }

    @Test
    public void aFixWithinTenSecondsTakesBackTheTimeoutSoTheNextLocateStillWaits() {
        open(null);
        activity.findViewById(R.id.iv_locate).performClick();
        activity.sailsEngine.clearPosition();
        // Timeline: the first press is at 0 with its timeout due at 10 000. The fix arrives at 5
        // 000 and the second press also happens at 5 000, so its timeout is due at 15 000.
        // later(6000) reaches 11 000, where a first timeout that was not removed would already
        // have fired. The screen must therefore still be waiting, with the tip shown and the
        // prompt hidden.
        later(5000);
        at("1F", SERVICE_LAT);
        activity.sailsEngine.clearPosition();
        activity.findViewById(R.id.iv_locate).performClick();
        activity.sailsEngine.clearPosition();
        later(6000);
        assertTrue(activity.pendingLocate);
        assertEquals(View.VISIBLE, activity.locatingTipView.getVisibility());
        assertEquals(View.GONE, activity.promptView.getVisibility());
    }

    @Test
    public void photosCachedBeforeAreReplacedByTheNetworksAnswer() throws Exception {
        // The first open sees one stored photo. After a second record is added, reopening must end
        // with exactly two entries. The network answer replaces the cached list; appending it
        // would give 1 + 2 = 3.
        ParseTestServer.create("NavigationPhoto", new JSONObject().put("buildingId", "sample").put("url", "a.jpg"));
        open(null);
        assertTrue(awaitMain(() -> activity.routeData.size() == 1, 20000));
        ParseTestServer.create("NavigationPhoto", new JSONObject().put("buildingId", "sample").put("url", "b.jpg"));
        open(null);
        assertTrue(awaitMain(() -> activity.routeData.size() >= 2, 20000));
        assertEquals(2, activity.routeData.size());
    }

    @Test
    public void everyTwentyNinthUpdateInAParkingAreaOffersToPunchThenFindTheCar() {
        open(null);
        // 28 parking-area fixes leave the car button hidden and the 29th shows it with the
        // punch-card text. The offer is therefore tied to every 29th update, not to the first.
        for (int i = 0; i < 28; i++) {
            at("B1", PARKING_LAT);
        }
        assertEquals(View.GONE, activity.carButton.getVisibility());
        at("B1", PARKING_LAT);
        assertEquals(View.VISIBLE, activity.carButton.getVisibility());
        assertEquals(app.getString(R.string.ipsmap_punch_card), activity.carButtonText.getText().toString());

        // Once a stop is recorded, 29 fixes outside the parking area switch the button to the
        // find-car text and show the badge.
        activity.parkingRecord.setStop("B1", LON, PARKING_LAT);
        for (int i = 0; i < 29; i++) {
            at("1F", SERVICE_LAT);
        }
        assertEquals(app.getString(R.string.ipsmap_find_card), activity.carButtonText.getText().toString());
        assertEquals(View.VISIBLE, activity.findCarBadge.getVisibility());
    }

    @Test
    public void routePlanningAsksBeforeReplacingAChosenStart() {
        open(null);
        // onStartClicked starts a picker activity. Its result is delivered by hand, with the
        // region under result_select_region and the type start.
        activity.onStartClicked();
        Intent pick = new Intent().putExtra("result_select_region", region("服务台", "1F", SERVICE_LAT)).putExtra("type", "start");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, pick);
        assertEquals("一楼服务台", activity.routePanel.getStartName());

        // A locate fix while a start is already chosen opens a confirm dialog. Cancel keeps the
        // chosen start; OK replaces it with my location and sets startIsMyLocation.
        activity.findViewById(R.id.iv_locate).performClick();
        at("1F", SERVICE_LAT);
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.ipsmap_confirm_cancel);
        cancel.performClick();
        assertEquals("一楼服务台", activity.routePanel.getStartName());

        activity.findViewById(R.id.iv_locate).performClick();
        at("1F", SERVICE_LAT);
        ShadowDialog.getLatestDialog().findViewById(R.id.ipsmap_confirm_ok).performClick();
        assertEquals(app.getString(R.string.ipsmap_my_location), activity.routePanel.getStartName());
        assertTrue(activity.startIsMyLocation);
    }

    @Test
    public void floorWheelAndFloorChangesFollowEachOther() {
        open(null);
        // Tapping one wheel item height below the wheel's centre must select floor 1F. The reverse
        // direction is checked by loading 2F on the map view, which must move the wheel to
        // position 2 and update currentFloorName.
        int itemHeight = app.getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_wheel_item_height);
        tap(activity.floorSelector, activity.floorSelector.getWidth() / 2f, activity.floorSelector.getHeight() / 2f + itemHeight);
        assertEquals("1F", activity.sailsMapView.getCurrentBrowseFloorName());
        activity.sailsMapView.loadFloorMap("2F");
        assertEquals(2, activity.floorSelector.getSelectedItemPosition());
        assertEquals("2F", activity.currentFloorName);
    }

    @Test
    public void tappingATransferMarkerShowsTheOtherFloor() {
        open(null);
        at("1F", SERVICE_LAT);
        // A route from my location on 1F to a target on 2F has one floor change, so one transfer
        // end marker is expected after 600 ms.
        activity.navigateFromMyLocation();
        activity.targetRegion = activity.toRegion(region("书店", "2F", BOOKSHOP_LAT));
        activity.refreshRoutePath();
        later(600);
        assertEquals(1, activity.transferEndMarkers.size());
        activity.sailsMapView.loadFloorMap("1F");
        View map = activity.sailsMapView;
        // The marker's screen position is not known, so the map is scanned in 4-pixel steps around
        // its centre for a point inside the marker. Clicking there must be handled and switch the
        // browsed floor to 2F. Finding no such point fails the test.
        for (int dx = -map.getWidth() / 2; dx < map.getWidth() / 2; dx += 4) {
            for (int dy = -map.getHeight() / 2; dy < map.getHeight() / 2; dy += 4) {
                if (activity.transferEndMarkers.get(0).isInMarker(dx, dy)) {
                    assertTrue(new MapClickListener(activity).onClick(map.getWidth() / 2 + dx, map.getHeight() / 2 + dy));
                    assertEquals("2F", activity.sailsMapView.getCurrentBrowseFloorName());
                    return;
                }
            }
        }
        throw new AssertionError("transfer marker not on screen");
    }

    @Test
    public void calibrationIsAskedForOnceInBrowsing() {
        open(null);
        // A calibration request from the engine must show the dialog within 500 ms while browsing,
        // and finishCalibration must set calibrated.
        activity.sailsEngine.requestCalibration(1);
        later(500);
        assertTrue(activity.calibrationDialog.isShowing());
        activity.sailsEngine.finishCalibration();
        assertTrue(activity.calibrated);
    }

    @Test
    public void searchBarResultsFillTheSheetWhoseConfirmTakesTheTarget() {
        open(null);
        // The search bar must start XJSearchActivity with type target. Feeding back two regions
        // under result_search_result must open the region list sheet.
        activity.findViewById(R.id.tv_search_bar).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(XJSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("target", search.getStringExtra("type"));

        ArrayList<LocationRegionData> results = new ArrayList<>(Arrays.asList(region("服务台", "1F", SERVICE_LAT), region("书店", "2F", BOOKSHOP_LAT)));
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("result_search_result", results).putExtra("type", "target"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_region_list).getVisibility());
        // Clicking list item 1 moves the map to that region's floor, 2F. Confirming item 1 makes
        // it the target and sets uiState to 3.
        XJMapTagClickListener.create(activity).onItemClick(1);
        assertEquals("2F", activity.sailsMapView.getCurrentBrowseFloorName());
        XJMapTagSelectedListener.create(activity).onItemClick(1);
        assertEquals("书店", activity.targetRegion.getName());
        assertEquals(3, activity.uiState);
    }

    @Test
    public void voiceOnTheMapSearchesSynonymsIntoTheSheet() {
        open(null);
        // Voice search needs RECORD_AUDIO. The recognised word is expanded by synonyms into two
        // sheet regions, filled from background work, and their order is checked.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        activity.findViewById(R.id.iv_voice).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("咖啡")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertTrue(awaitMain(() -> activity.sheetRegions.size() == 2, 20000));
        assertEquals("星巴克咖啡", activity.sheetRegions.get(0).getName());
        assertEquals("咖啡馆", activity.sheetRegions.get(1).getName());
    }

    @Test
    public void engineEventsReachTheScreen() throws Exception {
        // Records created before open must reach the engine's LSR list and the route photos. The
        // later checks fire engine and map-view events directly and expect the screen to react at
        // once: a scan-failure toast with the count 3, savedZoom following the zoom level, and the
        // locate button activated in centre-lock mode.
        ParseTestServer.create("AndroidLSR", new JSONObject().put("buildingId", "sample").put("name", "lsr-1"));
        ParseTestServer.create("NavigationPhoto", new JSONObject().put("buildingId", "sample").put("url", "file:///elevator.png").put("comment", "elevator"));
        open(null);
        assertTrue(awaitMain(() -> activity.sailsEngine.getLSRs() != null && activity.sailsEngine.getLSRs().contains("lsr-1") && activity.routeData.size() == 1, 20000));
        activity.sailsEngine.reportScanFailure(3);
        assertEquals(app.getString(R.string.ipsmap_scan_fail, 3), ShadowToast.getTextOfLatestToast());
        activity.sailsMapView.getMapViewPosition().setZoomLevel(17);
        assertEquals(17.0, activity.savedZoom, 0);
        activity.sailsMapView.setMode(com.sails.engine.SAILSMapView.LOCATION_CENTER_LOCK);
        assertTrue(activity.findViewById(R.id.iv_locate).isActivated());
    }

    @Test
    public void aCachedBuildingShowsProgressOnTheBarInsteadOfTheDialog() {
        open(null);
        // After onCacheLoaded, network progress goes to the progress bar rather than the dialog:
        // 40 shows the bar at 40, and done at 100 hides it. Idling the main looper after each call
        // runs whatever the callback queued there before the check.
        BuildingLoadCallback status = new BuildingLoadCallback(activity);
        status.onCacheLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        status.onNetworkLoadingProgress(false, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.loadProgressBar.getVisibility());
        assertEquals(40, activity.loadProgressBar.getProgress());
        status.onNetworkLoadingProgress(true, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.loadProgressBar.getVisibility());

        // On a fresh callback with no cache step, a finished network load must refill floorMap
        // with the 3 floors and leave the loading dialog closed.
        activity.floorMap.clear();
        new BuildingLoadCallback(activity).onNetworkLoadingProgress(true, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.floorMap.size());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void myLocationPickedAsStartIsTakenOnTheNextFix() {
        open(null);
        // Picking my location returns only the type result_select_my_location. The screen then
        // waits with pendingLocate and takes the next fix as the start.
        activity.onStartClicked();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("type", "result_select_my_location"));
        assertTrue(activity.pendingLocate);
        at("1F", SERVICE_LAT);
        assertEquals(app.getString(R.string.ipsmap_my_location), activity.routePanel.getStartName());
        assertTrue(activity.startIsMyLocation);
    }

    @Test
    public void transferItemsWithoutTheirMarkersAreNotTapped() {
        open(null);
        // A transfer start item with no marker must not be hit, so the click at 0,0 is reported as
        // not handled.
        activity.transferStartItems.add(new com.alveno.map.service.FloorItem());
        assertFalse(new MapClickListener(activity).onClick(0, 0));
    }

    @Test
    public void floorChangesRedrawTheRouteOnlyWithStartAndTarget() {
        open(null);
        // With uiState forced to 3 but no start or target, a floor change must leave routing
        // disabled. Once both are set, the next floor change must enable it.
        activity.uiState = 3;
        activity.sailsMapView.loadFloorMap("2F");
        later(500);
        assertFalse(activity.routingManager.isEnabled());
        activity.startRegion = activity.toRegion(region("服务台", "1F", SERVICE_LAT));
        activity.targetRegion = activity.toRegion(region("书店", "2F", BOOKSHOP_LAT));
        activity.sailsMapView.loadFloorMap("1F");
        later(500);
        assertTrue(activity.routingManager.isEnabled());
    }
}
