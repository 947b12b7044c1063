/*
 * Built by RoutingUpdateListener and works directly on the activity's fields. clearRouteState runs
 * first, emptying the four transfer lists and removing their markers, so repeated route results do
 * not pile up markers. Each SwitchFloorInfo then yields one FloorItem and two markers at the same
 * point, both with the elevator icon, whatever the transport type.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.R;
import com.alveno.map.service.FloorItem;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.Marker;

/**
 * Runs 500 ms after a route succeeds, after applyRouteResult: one marker pair per floor change.
 * The start marker stands on the arrival floor and leads back to the floor the change starts on;
 * the end marker stands on the departure floor and leads on to the arrival floor (see MapClickListener).
 */
class TransferMarkerRunnable implements Runnable
{
  final RoutingUpdateListener listener;

  TransferMarkerRunnable(RoutingUpdateListener listener)
  {
    this.listener = listener;
  }

  public void run()
  {
    XJMapActivity activity = this.listener.activity;
    activity.clearRouteState();
    for (PathRoutingManager.SwitchFloorInfo info : activity.routingManager.getSwitchFloorInfos())
    {
      FloorItem item = new FloorItem();
      item.setStartFloor(info.fromFloor);
      item.setEndFloor(info.toFloor);
      item.setTransportType(info.type);
      GeoPoint point = new GeoPoint(info.region.getLatitude(), info.region.getLongitude());
      Marker startMarker = new Marker(point, info.toFloor, activity.getResources().getDrawable(R.drawable.ipsmap_updown_elevator));
      Marker endMarker = new Marker(point, info.fromFloor, activity.getResources().getDrawable(R.drawable.ipsmap_updown_elevator));
      // The same FloorItem goes into both item lists, so index i of transferStartItems and
      // transferEndItems is one floor change. For example, a change from "1F" to "3F" puts the
      // start marker on "3F" and the end marker on "1F", both at the region's point.
      activity.transferStartItems.add(item);
      activity.transferStartMarkers.add(startMarker);
      activity.transferEndItems.add(item);
      activity.transferEndMarkers.add(endMarker);
      // Both markers are added to the map here, and only clearRouteState removes them again.
      activity.sailsMapView.addMarker(startMarker);
      activity.sailsMapView.addMarker(endMarker);
    }
  }
}
