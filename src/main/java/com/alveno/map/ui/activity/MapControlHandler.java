/*
 * Connects the map's zoom, route and car buttons to XJMapActivity, reading and changing its fields
 * directly. It also keeps the controls placed above an open detail sheet. Sheet state changes post
 * one shared runnable on XJMapActivity.uiHandler. onLiftTick then either lifts the controls by the
 * sheet's height or restores the map view.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.sails.engine.LocationRegion;

/**
 * The map controls of XJMapActivity: zoom buttons, the route button, the car button, and their
 * place above whichever bottom sheet is open.
 */
final class MapControlHandler {
  final XJMapActivity activity;
  final Runnable liftRunnable;

  MapControlHandler(XJMapActivity activity) {
    this.activity = activity;
    // Created once per handler, so every sheet change posts this same runnable object.
    this.liftRunnable = LiftRunnable.create(this);
  }

  static void onZoomClick(MapControlHandler owner, View view) {
    float zoom = (float) owner.activity.getCurrentZoom();
    // Any view other than iv_zoom_in zooms out. At zoom 17.5 the in button animates to 18.5 and
    // any other view animates to 16.5.
    owner.activity.sailsMapView.setAnimationToZoom(view.getId() == R.id.iv_zoom_in ? zoom + 1 : zoom - 1);
  }

  /**
   * The route button: route planning towards the chosen target, or an empty panel to pick one.
   */
  static void onRouteClick(MapControlHandler owner, View view) {
    owner.activity.enterRoutePlanning();
  }

  /**
   * The car button: "punch card" records where the car stands; "find car" routes to it.
   */
  static void onCarClick(MapControlHandler owner, View view) {
    XJMapActivity activity = owner.activity;
    // An unfinished parking record makes the car the route target. Otherwise, with a location fix,
    // the stop runnable is posted, and without one a toast is shown.
    if (activity.parkingRecord.isHasStop() && !activity.parkingRecord.getFinish()) {
      // The floor number and the floor description are both looked up from the record's floor
      // name.
      activity.targetRegion = new LocationRegion(activity.getString(R.string.ipsmap_my_car), activity.parkingRecord.getFloorName(),
          activity.sailsEngine.getFloorNumber(activity.parkingRecord.getFloorName()),
          activity.sailsEngine.getFloorDescription(activity.parkingRecord.getFloorName()),
          activity.parkingRecord.getLongitude(), activity.parkingRecord.getLatitude(), "parking", null, 2);
      activity.carButton.setVisibility(View.GONE);
      activity.enterRoutePlanning();
    } else if (activity.isLocationReady()) {
      XJMapActivity.uiHandler.post(activity.stopHandler.stopRunnable);
    } else {
      T.showShort(R.string.ipsmap_not_in_this_building);
    }
  }

  /**
   * A bottom sheet changed state: the controls follow once it has settled.
   */
  static void onDetailSheetStateChanged(MapControlHandler owner, int state) {
    // The state value is not read, so every change posts the same runnable.
    XJMapActivity.uiHandler.post(owner.liftRunnable);
  }

  static void onLiftTick(MapControlHandler owner) {
    XJMapActivity activity = owner.activity;
    // A null sheet and a hidden panel both lead to restoring the map view.
    if (activity.detailSheet != null && activity.detailPanelShown) {
      activity.liftControls(activity.detailSheet.getCurrentHeight());
    } else {
      activity.restoreMapView();
    }
  }
}
