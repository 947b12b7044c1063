/*
 * Paired with StartCancelListener on one ConfirmDialog, and reaches the activity through the
 * LocationChangeListener that built it. Confirming goes through changePointSelection, which sets
 * startIsMyLocation, builds a start region from the engine's current floor and position, and asks
 * the routing manager for a new path. Only after that does the route panel get my location's name,
 * floor and building.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.map.R;
import com.alveno.map.ui.widget.ConfirmDialog;
import com.sails.engine.PathRoutingManager;

/**
 * Confirm handler for the dialog asking whether to replace the chosen route start with the current
 * position. It moves the start to my location, then closes both the loading dialog and this one.
 */
class StartConfirmListener implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final LocationChangeListener locationListener;

  StartConfirmListener(LocationChangeListener locationListener, ConfirmDialog dialog)
  {
    this.locationListener = locationListener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.locationListener.activity.loadingDialog.hideLoading();
    // The selection changes before the overlay refresh, so the redraw uses the new start.
    this.locationListener.activity.changePointSelection(PathRoutingManager.MY_LOCATION);
    // With startIsMyLocation now true, placeMarker removes the old start marker and draws none in
    // its place.
    this.locationListener.activity.refreshRouteOverlay();
    // onNavigateClicked refuses to start unless startIsMyLocation is set, so enabling navigation
    // is only valid after the selection change above.
    this.locationListener.activity.routePanel.setNavigateEnabled(true);
    this.locationListener.activity.routePanel.setStartName(this.locationListener.activity.getString(R.string.ipsmap_my_location));
    // The floor comes from the engine's current floor, the same one changePointSelection put into
    // startRegion.
    this.locationListener.activity.routePanel.setStartFloor(IpsUtils.getFloorDescription(this.locationListener.activity.sailsEngine, this.locationListener.activity.sailsEngine.getFloor()));
    this.locationListener.activity.routePanel.setStartBuilding(this.locationListener.activity.getLocationName(this.locationListener.activity.startRegion));
    this.dialog.dismiss();
  }
}
