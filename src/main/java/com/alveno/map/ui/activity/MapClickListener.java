/*
 * Hit-tests map taps against the location marker first, then the start transfer markers, then the
 * end transfer markers, and stops at the first hit. A transfer hit selects that floor in the floor
 * selector and loads it. 500 ms later the current floor's route is fitted into view and the map is
 * rotated to the map's own angle.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.service.FloorItem;
import com.sails.engine.SAILSMapView;

/**
 * Map tap handler. A tap on the location marker toggles centre lock, and a tap on a transfer
 * marker jumps to its floor. Returns true when the tap is consumed.
 */
class MapClickListener implements SAILSMapView.OnMapClickListener
{
  final XJMapActivity activity;

  MapClickListener(XJMapActivity activity)
  {
    this.activity = activity;
  }

  public boolean onClick(int x, int y)
  {
    // Taps become offsets from the view centre. For a 1080x1920 view, a tap at (600, 1000) gives
    // (60, 40).
    int offsetX = x - this.activity.sailsMapView.getWidth() / 2;
    // Integer division: for an odd width such as 1081 the centre is taken as 540.
    int offsetY = y - this.activity.sailsMapView.getHeight() / 2;
    // The location marker is checked first, so a tap that hits both it and a transfer marker only
    // toggles centre lock.
    if ((this.activity.locationMarker != null) && (this.activity.locationMarker.isInMarker(offsetX, offsetY)))
    {
      this.activity.toggleCenterLock();
      return true;
    }
    // Items and markers are paired by index. Lists of different sizes are skipped entirely.
    if ((this.activity.transferStartItems != null) && (this.activity.transferStartMarkers != null) && (this.activity.transferStartItems.size() == this.activity.transferStartMarkers.size()))
      for (int index = 0; index < this.activity.transferStartItems.size(); index++)
      {
        FloorItem floorItem = this.activity.transferStartItems.get(index);
        // Null items and items without a start floor are passed over. The first matching index
        // wins and ends the method.
        if ((floorItem != null) && (floorItem.getStartFloor() != null) && (this.activity.transferStartMarkers.get(index).isInMarker(offsetX, offsetY)))
        {
          L.e("ddd", "marker First");
          // The selector moves to the item's floor index before the floor map is loaded.
          this.activity.floorSelector.setSelectedItemPosition(this.activity.getFloorIndex(floorItem.getStartFloor()));
          this.activity.sailsMapView.loadFloorMap(floorItem.getStartFloor());
          // Fitting runs 500 ms after loadFloorMap. mapWidth leaves 240 dp of the screen out: on a
          // 1080 px screen at density 3 that is 1080 - 720 = 360 px.
          new Handler().postDelayed(() -> {
            this.activity.sailsMapView.setMode(SAILSMapView.GENERAL);
            int mapWidth = DensityUtils.getScreenWidth(this.activity.context) - DensityUtils.dp2px(this.activity.context, 240.0F);
            this.activity.sailsMapView.autoSetMapZoomAndView(this.activity.routingManager.getCurrentFloorRoutingPathNodes(), mapWidth);
            this.activity.sailsMapView.setRotationAngle((float)this.activity.mapInfo.getAngle());
          }, 500L);
          return true;
        }
      }
    // The end markers are checked the same way, using getEndFloor, and only when no start marker
    // matched.
    if ((this.activity.transferEndItems != null) && (this.activity.transferEndMarkers != null) && (this.activity.transferEndItems.size() == this.activity.transferEndMarkers.size()))
      for (int index = 0; index < this.activity.transferEndItems.size(); index++)
      {
        FloorItem floorItem = this.activity.transferEndItems.get(index);
        // As above, null items or items without an end floor never match.
        if ((floorItem != null) && (floorItem.getEndFloor() != null) && (this.activity.transferEndMarkers.get(index).isInMarker(offsetX, offsetY)))
        {
          L.e("ddd", "marker last");
          this.activity.floorSelector.setSelectedItemPosition(this.activity.getFloorIndex(floorItem.getEndFloor()));
          this.activity.sailsMapView.loadFloorMap(floorItem.getEndFloor());
          // The same delayed fit as for the start markers, with the same 240 dp cut from the
          // screen width.
          new Handler().postDelayed(() -> {
            this.activity.sailsMapView.setMode(SAILSMapView.GENERAL);
            int mapWidth = DensityUtils.getScreenWidth(this.activity.context) - DensityUtils.dp2px(this.activity.context, 240.0F);
            this.activity.sailsMapView.autoSetMapZoomAndView(this.activity.routingManager.getCurrentFloorRoutingPathNodes(), mapWidth);
            this.activity.sailsMapView.setRotationAngle((float)this.activity.mapInfo.getAngle());
          }, 500L);
          return true;
        }
      }
    // False leaves the tap to other handlers.
    return false;
  }
}
