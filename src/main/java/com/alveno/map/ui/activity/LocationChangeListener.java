/*
 * Handles each SAILS location update for XJMapActivity and drives most of the UI that depends on
 * location. While location is ready it refreshes the floor label, counts updates to refresh the
 * park or find-car button, keeps the map on the location's floor while centre-locked, and tracks
 * in-map and fix-time analytics. A pending locate request is served once: the map centres and
 * zooms, the my-location sheet is built or shown, the route start is set, and the 10 s timeout
 * posted while waiting is removed. The listener and the activity share many fields, such as
 * pendingLocate, uiState and navMode.
 */
package com.alveno.map.ui.activity;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.View;

import com.alveno.location.xunjimap.utils.Constants;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.alveno.map.ui.widget.ConfirmDialog;
import com.alveno.map.ui.widget.LocationBottomSheet;
import com.alveno.map.ui.widget.SharePopup;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;

/**
 * Location listener. lastLocationRegion keeps the last non-null region, so the floor label is
 * refreshed only on the first region seen or when the region label changes.
 */
class LocationChangeListener implements SAILS.OnLocationChangeEventListener
{
  /**
   * Compared by label, not by identity, so a new object for the same region does not refresh the
   * label.
   */
  LocationRegion lastLocationRegion;
  // The pending 10 s locate timeout, taken back when a fix comes first.
  Runnable locateTimeout;
  final XJMapActivity activity;

  LocationChangeListener(XJMapActivity activity)
  {
    this.activity = activity;
  }

  public void OnLocationChange()
  {
    // None of this block runs without a ready location, so lastLocationRegion and the tick count
    // stay frozen while the location is lost.
    if (this.activity.isLocationReady())
    {
      // A null region skips both label refreshes below and leaves lastLocationRegion as it was.
      LocationRegion currentRegion = this.activity.sailsEngine.getCurrentInBuildingName();
      // While a locate request is pending, any known region refreshes the label. Otherwise only a
      // new or changed region does.
      if ((this.activity.pendingLocate) && (currentRegion != null))
      {
        this.activity.updateFloorLabel();
      }
      else if (((this.lastLocationRegion != null) && (currentRegion != null) && (!this.lastLocationRegion.label.equals(currentRegion.label))) || ((this.lastLocationRegion == null) && (currentRegion != null)))
      {
        this.activity.updateFloorLabel();
      }
      // A null region is never stored, so leaving and re-entering the same region does not count
      // as a change.
      if (currentRegion != null)
        this.lastLocationRegion = currentRegion;
      // Updates are counted only while location is ready. After the reset below, the check fires
      // on the 29th, 58th and so on.
      this.activity.locationTickCount = (1 + this.activity.locationTickCount);
      // Every 29th location update, refresh the parking / find-car button
      if (this.activity.locationTickCount == 29)
      {
        // The counter resets before the checks, so it restarts even when neither button branch
        // applies.
        this.activity.locationTickCount = 0;
        // The park button shows only in state 0 with no detail panel, with no unfinished stop
        // recorded, and inside a parking area.
        if ((!this.activity.parkingRecord.getFinish()) && (!this.activity.parkingRecord.isHasStop()) && (this.activity.uiState == 0) && (!this.activity.detailPanelShown))
        {
          // A non-null result means the location is inside a parking area. Outside one, the button
          // is left as it was, not hidden.
          if (this.activity.sailsEngine.isInParkingArea(this.activity.sailsEngine.getLongitude(), this.activity.sailsEngine.getLatitude(), this.activity.sailsEngine.getFloor()) != null)
          {
            this.activity.carButtonIcon.setImageResource(R.drawable.ipsmap_stop_car);
            this.activity.findCarBadge.setVisibility(View.GONE);
            this.activity.findCarHint.setVisibility(View.GONE);
            this.activity.carButtonIcon.setVisibility(View.VISIBLE);
            this.activity.carButtonText.setText(R.string.ipsmap_punch_card);
            this.activity.carButton.setVisibility(View.VISIBLE);
          }
        }
        else if ((!this.activity.parkingRecord.getFinish()) && (this.activity.parkingRecord.isHasStop()) && (this.activity.uiState == 0) && (!this.activity.detailPanelShown))
        {
          // With a recorded, unfinished stop the button becomes find-car, its badge and hint are
          // shown, and the car marker is redrawn on every 29th update.
          this.activity.carButtonIcon.setImageResource(R.drawable.ipsmap_iv_findcar);
          this.activity.findCarBadge.setVisibility(View.VISIBLE);
          this.activity.findCarHint.setVisibility(View.VISIBLE);
          this.activity.carButtonIcon.setVisibility(View.VISIBLE);
          this.activity.carButtonText.setText(this.activity.getString(R.string.ipsmap_find_card));
          this.activity.carButton.setVisibility(View.VISIBLE);
          this.activity.refreshCarMarker();
        }
      }
    }
    // While centre-locked, if the engine reports a floor other than the one on screen, the
    // location's floor is loaded and zoom is reset.
    if ((this.activity.sailsMapView.isCenterLock()) && (this.activity.isLocationReady()) && (!this.activity.sailsEngine.getFloor().equals(this.activity.sailsMapView.getCurrentBrowseFloorName())))
    {
      this.activity.sailsMapView.loadCurrentLocationFloorMap();
      this.activity.sailsMapView.getMapViewPosition().setZoomLevel((float) this.activity.mapInfo.getNavigationZoom());
    }
    if (this.activity.isLocationReady())
    {
      // The engine returns latitude and longitude separately, and GeoPoint takes latitude first.
      boolean inMap = this.activity.sailsMapView.isInMap(new GeoPoint(this.activity.sailsEngine.getLatitude(), this.activity.sailsEngine.getLongitude()));
      // The analytics event fires only when in-map status flips, not on every update.
      if (inMap != this.activity.inThisMap)
      {
        this.activity.inThisMap = inMap;
        MixpanelEvent.isInThisMap(this.activity.inThisMap);
      }
      // Location-fix timing is tracked once per activity instance.
      if (!this.activity.locationFixTracked)
      {
        // The flag lives on the activity, so a second listener on the same activity does not track
        // it again.
        MixpanelEvent.timeLocationFixTrack();
        this.activity.locationFixTracked = true;
      }
      // One-shot handling of a pending locate request. pendingLocate is cleared at the end, so
      // this runs on the first ready update only.
      if (this.activity.pendingLocate)
      {
        if (!this.activity.sailsMapView.isCenterLock())
          this.activity.sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
        this.activity.sailsMapView.getMapViewPosition().setZoomLevel((float) this.activity.mapInfo.getNavigationZoom());
        // The floor selector is only synced when the map has more than one floor.
        if (this.activity.floorMap.size() > 1)
          this.activity.floorSelector.setSelectedItemPosition(this.activity.getFloorIndex(this.activity.sailsEngine.getFloor()));
        String locationTitle = this.activity.getString(R.string.ipsmap_you_location);
        // When placeName is null the plain title stays. Otherwise placeName is appended directly,
        // with no separator.
        if (this.activity.placeName != null)
          locationTitle = locationTitle + this.activity.placeName;
        this.activity.updateFloorLabel();
        // Without an SDK config no location sheet is built or shown, but the rest of the locate
        // handling still runs.
        if (XJMapSDK.getConfig() != null)
        {
          String locationText = locationTitle + IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor());
          // The bottom sheet is built once and reused. It is not built in nav mode 0.
          if ((this.activity.myLocationSheet == null) && (this.activity.navMode != 0))
          {
            // The first button shares the current location. It needs a ready location, then hides
            // the sheet, restores the map and opens a share popup whose link carries the map id,
            // floor, coordinates and app details. Text values are URI-encoded, while the
            // coordinates and package name are appended as they are.
            this.activity.myLocationSheet = new LocationBottomSheet(this.activity.context, this.activity.findViewById(R.id.ll_my_loc), locationText, view -> {
              if (!this.activity.isLocationReady())
              {
                T.showShort(R.string.ipsmap_not_in_this_building);
                return;
              }
              MixpanelEvent.locShareMyLocation();
              this.activity.myLocationSheet.hide();
              this.activity.restoreMapView();
              String title = this.activity.getString(R.string.ipsmap_firend_lcoation);
              String description = this.activity.mapInfo.getName() + "(" + IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor()) + ")";
              String shareUrl = "https://map.example/share?map_id=" + this.activity.mapInfo.getObjectId() + "&loc_name=" + Uri.encode(title) + "&loc_floor=" + Uri.encode(this.activity.sailsEngine.getFloor()) + "&lat=" + this.activity.sailsEngine.getLatitude() + "&lng=" + this.activity.sailsEngine.getLongitude() + "&app_name=" + Uri.encode(Constants.getAppName(this.activity.context)) + "&pkg_name=" + this.activity.getPackageName() + "&scheme=" + Uri.encode(XJMapSDK.app.getScheme());
              this.activity.sharePanel = new SharePopup(this.activity.context, title, description, shareUrl, null, "myLocation", closeView -> {
                this.activity.uiState = 0;
                this.activity.resetToBrowseState();
              });
              this.activity.sharePanel.showAt(this.activity.rootView);
              // The bottom container slides over 300 ms from its current offset up to minus the
              // popup height.
              ObjectAnimator.ofFloat(this.activity.bottomContainer, "translationY", new float[] { this.activity.bottomContainer.getTranslationY(), -this.activity.sharePanel.getPopupHeight() }).setDuration(300L).start();
            }, view -> {
              // The second button starts navigation from the current location, after the same
              // ready check.
              if (!this.activity.isLocationReady())
              {
                T.showShort(R.string.ipsmap_not_in_this_building);
                return;
              }
              this.activity.myLocationSheet.hide();
              this.activity.restoreMapView();
              this.activity.navigateFromMyLocation();
            });
            // Only the expanded and collapsed states restore the map view. Every other state is
            // ignored.
            this.activity.myLocationSheet.setStateListener(state -> {
              switch (state)
              {
              case BottomSheetBehavior.STATE_EXPANDED:
              case BottomSheetBehavior.STATE_COLLAPSED:
                this.activity.restoreMapView();
                break;
              default:
                break;
              }
            });
          }
          // Building the sheet does not depend on uiState, but showing it does: only state 0 with
          // no detail panel open.
          if ((this.activity.uiState == 0) && (!this.activity.detailPanelShown))
            this.activity.showMyLocationPanel(true);
        }
        // Route-planning state. A start the user chose is replaced only after confirmation. An
        // empty start becomes my location at once. Otherwise the chosen start is kept.
        if (this.activity.uiState == 3)
        {
          String startName = this.activity.routePanel.getStartName();
          // isLocationReady is already true from the enclosing check, so this test turns only on
          // the start name.
          if ((this.activity.isLocationReady()) && (!TextUtils.isEmpty(startName)) && (!this.activity.getString(R.string.ipsmap_my_location).equals(startName)))
          {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.activity.context, this.activity.getString(R.string.ipsmap_yes), this.activity.getString(R.string.ipsmap_no), this.activity.getString(R.string.ipsmap_dialog_content_start));
            confirmDialog.setOnConfirmListener(new StartConfirmListener(this, confirmDialog));
            confirmDialog.setOnCancelListener(new StartCancelListener(this, confirmDialog));
            confirmDialog.show();
          }
          else if (TextUtils.isEmpty(startName))
          {
            // The routing start changes first and the overlay is redrawn. The panel then shows my
            // location's name, floor and building with navigation enabled.
            this.activity.changePointSelection(PathRoutingManager.MY_LOCATION);
            this.activity.refreshRouteOverlay();
            this.activity.routePanel.setNavigateEnabled(true);
            this.activity.routePanel.setStartName(this.activity.getString(R.string.ipsmap_my_location));
            this.activity.routePanel.setStartFloor(IpsUtils.getFloorDescription(this.activity.sailsEngine, this.activity.sailsEngine.getFloor()));
            this.activity.routePanel.setStartBuilding(this.activity.getLocationName(this.activity.startRegion));
          }
          else
          {
            // Reached only when the start already reads as my location. Navigation is turned off
            // and the name is written back unchanged.
            this.activity.routePanel.setNavigateEnabled(false);
            this.activity.routePanel.setStartName(startName);
            this.activity.routePanel.setStartBuilding(this.activity.getLocationName(this.activity.startRegion));
          }
        }
        // Only for the "select my location" result: if the shown floor differs from the location's
        // floor, nav mode resets to 1, or 2 on WiFi maps.
        if ((this.activity.navMode != 0) && (!this.activity.sailsEngine.getFloor().equals(this.activity.sailsMapView.getCurrentBrowseFloorName())) && ("result_select_my_location".equals(this.activity.selectAction)))
        {
          this.activity.navMode = 1;
          if ((this.activity.mapInfo != null) && (this.activity.mapInfo.isWiFi()))
            this.activity.navMode = 2;
          this.activity.applyLocationMode();
        }
        // The tip is hidden and the timeout removed, so its failure hint cannot appear after a fix
        // has arrived.
        this.activity.locatingTipView.setVisibility(View.GONE);
        XJMapActivity.uiHandler.removeCallbacks(this.locateTimeout);
        // Clearing the flag makes the block above run once per request.
        this.activity.pendingLocate = false;
      }
    }
    else if ((!this.activity.isLocationReady()) && (this.activity.pendingLocate) && (this.activity.promptView.getVisibility() == View.GONE) && (this.activity.locatingTipView.getVisibility() == View.GONE) && (XJMapActivity.uiHandler != null))
    {
      // The visible tip also blocks this branch, so only one timeout is posted while waiting.
      this.activity.locatingTipView.setVisibility(View.VISIBLE);
      // Give up waiting for a location fix after 10 seconds
      this.locateTimeout = () -> {
        // When the timeout fires it clears pendingLocate, so a later fix no longer triggers the
        // one-shot block and only the failure hint is shown.
        this.activity.locatingTipView.setVisibility(View.GONE);
        this.activity.pendingLocate = false;
        this.activity.showHint(this.activity.locateFailedHint);
      };
      // The task is kept in locateTimeout so the one-shot block can remove it. Each time this
      // branch runs, the field is replaced.
      XJMapActivity.uiHandler.postDelayed(this.locateTimeout, 10000L);
    }
  }
}
