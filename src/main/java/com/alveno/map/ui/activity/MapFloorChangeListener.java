/*
 * Reacts to the map's floor switches by updating XJMapActivity. It sets the floor selector, the
 * current floor name and the location floor view, then refreshes the car marker or the route,
 * depending on uiState.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.alveno.location.xunjimap.utils.L;
import com.sails.engine.SAILSMapView;

class MapFloorChangeListener implements SAILSMapView.OnFloorChangedListener
{
  final XJMapActivity activity;

  MapFloorChangeListener(XJMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Syncs the selector and floor views. Refreshes the car marker in states 0 and 1. In states 3 to
   * 5 it redraws the route 500 ms later, only when both start and target are set.
   */
  public void onFloorChangedAfter(String floorName)
  {
    // The selector position comes from getFloorIndex for the new floor name.
    this.activity.floorSelector.setSelectedItemPosition(this.activity.getFloorIndex(floorName));
    L.e("change", "sails.onFloorChangedAfter");
    this.activity.currentFloorName = floorName;
    this.activity.updateMyLocationFloorView();
    if ((this.activity.uiState == 0) || (this.activity.uiState == 1))
      this.activity.refreshCarMarker();
    if ((this.activity.uiState == 3) || (this.activity.uiState == 4) || (this.activity.uiState == 5))
    {
      if ((this.activity.startRegion == null) || (this.activity.targetRegion == null))
        return;
      // Start and target are checked when the post is made. The route is redrawn 500 ms later on
      // the posting thread's Looper.
      new Handler().postDelayed(() -> this.activity.refreshRoutePath(), 500L);
    }
  }

  public void onFloorChangedBefore(String floorName)
  {
    // Before the switch, only a log line is written.
    L.e("change", "s =" + floorName);
  }
}
