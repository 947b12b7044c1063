/*
 * Tests sharing and parking on the map screen. mySheet opens the my-location sheet with a share
 * listener that records each share as title and url. Sharing slides the bottom container up by the
 * share panel's height, and it must end back in browsing (uiState 0). Parking stores a
 * ParkingRecord as JSON under parkingKey: punching the car on B1 sets a stop and a marker, and the
 * next press routes to the car. Arrival marks the record finished.
 */
package com.alveno.map.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alveno.location.xunjimap.model.bean.ParkingRecord;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.alveno.map.testutil.Views;
import com.sails.engine.LocationRegion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sharing my location or a region, and parking: punching the car's stop and finding it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingAndParkingTest extends MapScreenBase {
    /**
     * Each share adds one entry here; the tests check the count and contents.
     */
    final List<String> wechat = new ArrayList<>();

    @After
    public void clearShareListener() {
        // The listener is set on XJMapSDK rather than on one activity, so it is removed after each
        // test.
        XJMapSDK.setShareListener(null);
    }

    void mySheet() {
        open(null);
        XJMapSDK.setShareListener((title, description, url, icon) -> wechat.add(title + "|" + url));
        activity.findViewById(R.id.iv_locate).performClick();
        // A fix after the locate button fills in the my-location sheet.
        at("1F", SERVICE_LAT);
    }

    @Test
    public void myLocationGoesToTheHostsWechatAndBackToBrowsing() {
        mySheet();
        activity.findViewById(R.id.tv_send_my_loc).performClick();
        later(300);
        // The open share panel lifts the bottom container by exactly its own height.
        assertEquals(-activity.sharePanel.getPopupHeight(), activity.bottomContainer.getTranslationY(), 0);
        Views.window(R.id.ll_wechat).performClick();
        assertEquals(1, wechat.size());
        assertTrue(wechat.get(0).startsWith(app.getString(R.string.ipsmap_firend_lcoation) + "|"));
        // The shared url names the seeded project through map_id.
        assertTrue(wechat.get(0).contains("map_id=" + project));
        // Choosing a channel closes the panel, returns to browsing and puts the container back at
        // 0.
        assertNull(Views.window(R.id.ll_wechat));
        assertEquals(0, activity.uiState);
        assertEquals(0, activity.bottomContainer.getTranslationY(), 0);
    }

    @Test
    public void myLocationBySmsCarriesTheTitle() {
        mySheet();
        activity.findViewById(R.id.tv_send_my_loc).performClick();
        Views.window(R.id.ll_msg).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the same title the share listener gets.
        assertEquals(app.getString(R.string.ipsmap_firend_lcoation), sms.getStringExtra("sms_body"));
    }

    @Test
    public void goingFromMyLocationOpensRoutePlanning() {
        mySheet();
        activity.findViewById(R.id.tv_loc_share).performClick();
        assertEquals(3, activity.uiState);
        // Going from my location opens the route panel (uiState 3) with my location as the start.
        assertTrue(activity.startIsMyLocation);
        assertTrue(activity.routePanel.isShowing());
    }

    @Test
    public void aTappedRegionIsSharedFromItsDetailPanel() {
        open(null);
        XJMapSDK.setShareListener((title, description, url, icon) -> wechat.add(title));
        // The fifth region of 1F in the seeded project is used as the shop.
        LocationRegion shop = activity.sailsEngine.getLocationRegionList("1F").get(4);
        RegionClickListener.create(activity).onClick(Collections.singletonList(shop));
        later(200);
        View detail = activity.findViewById(R.id.ll_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.findViewById(R.id.tv_loc_share).performClick();
        Views.window(R.id.ll_wechat).performClick();
        assertEquals(Collections.singletonList(shop.getName()), wechat);
    }

    @Test
    public void theCarIsPunchedKeptAndFoundAgain() {
        open(null);
        for (int i = 0; i < 29; i++) {
            // Twenty-nine fixes at the parking latitude on B1 come before the car button is
            // pressed.
            at("B1", PARKING_LAT);
        }
        activity.carButton.performClick();
        later(0);
        // The record is read back from storage, so this checks what was kept and not only the
        // screen.
        ParkingRecord kept = ParkingRecord.fromJson(SpUtils.getString(app, activity.parkingKey()));
        assertTrue(kept.isHasStop());
        assertEquals("B1", kept.getFloorName());
        assertEquals(app.getString(R.string.ipsmap_find_card), activity.carButtonText.getText().toString());
        assertNotNull(activity.carMarker);
        assertEquals("B1", activity.carMarker.getFloorName());

        at("1F", SERVICE_LAT);
        activity.carButton.performClick();
        // With a stop kept, the button makes the car the route target instead of punching again.
        assertEquals(app.getString(R.string.ipsmap_my_car), activity.targetRegion.getName());
        assertEquals(3, activity.uiState);
        at("1F", SERVICE_LAT);
        later(600);
        assertTrue(activity.routeReady);
        activity.navigationState = 6;
        activity.refreshNavigationState();
        // Reaching state 6 on this route marks the record finished and removes the car marker.
        assertTrue(ParkingRecord.fromJson(SpUtils.getString(app, activity.parkingKey())).getFinish());
        assertNull(activity.carMarker);
    }
}
