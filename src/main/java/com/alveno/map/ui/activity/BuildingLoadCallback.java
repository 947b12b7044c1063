/*
 * Reacts to the SAILS engine's map loading events for XJMapActivity. A cached map can be shown
 * through onCacheLoaded while the network load goes on, and cacheLoaded then decides how later
 * progress and completion are handled. Map setup, meaning the GPS floor layer, initMapView and
 * handleLaunchTarget, runs from onCacheLoaded when a cache exists. Otherwise it runs from the
 * finished network progress. Once cacheLoaded is set, network completion only hides the small bar
 * and does not rebuild the map.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.L;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.T;
import com.sails.engine.SAILS;

/**
 * cacheLoaded routes progress either to the blocking loading dialog on a first load, or to the
 * small progress bar when a cached map is already shown.
 */
class BuildingLoadCallback implements SAILS.OnLoadStatusCallback
{
  /**
   * Set only by onCacheLoaded and never reset here, so it holds for the rest of this load.
   */
  boolean cacheLoaded;
  final XJMapActivity activity;

  BuildingLoadCallback(XJMapActivity activity)
  {
    this.activity = activity;
    this.cacheLoaded = false;
  }

  public void onCacheLoaded()
  {
    this.cacheLoaded = true;
    // The GPS floor layer is set on both init paths before initMapView runs.
    this.activity.sailsEngine.setGPSFloorLayer(this.activity.mapInfo.getGpsFloorlayer() + "");
    // View changes go through runOnUiThread, and the launch target is handled only after
    // initMapView has built the map.
    this.activity.runOnUiThread(() -> {
      this.activity.loadingDialog.hideLoading();
      this.activity.initMapView();
      this.activity.handleLaunchTarget();
    });
  }

  public void onNetworkLoadingFailed(String message)
  {
    L.e("sails", "load map fail");
    // The failed load is recorded as a timing event. The engine's message is then shown as a toast
    // and the dialog is closed.
    MixpanelEvent.timeLoadMapTrack(false);
    this.activity.runOnUiThread(() -> {
      T.showShort(message);
      this.activity.loadingDialog.hideLoading();
    });
  }

  public void onNetworkLoadingProgress(boolean finished, int progress)
  {
    // Without a cache the dialog shows progress. With a cache the bar shows only when no launch
    // target was requested.
    if (!this.cacheLoaded)
    {
      this.activity.loadingDialog.setProgress(progress);
    }
    else if ((this.cacheLoaded) && (this.activity.getIntent().getStringExtra(XJMapActivity.INTENT_TARGET_ID) == null))
    {
      this.activity.runOnUiThread(() -> {
        this.activity.loadProgressBar.setVisibility(View.VISIBLE);
        this.activity.loadProgressBar.setProgress(progress);
      });
    }
    // When a cached map has finished loading and there is no launch target, the bar is hidden and
    // zeroed so the next load starts from 0. With a launch target the bar was never shown, so this
    // does nothing.
    if ((finished) && (this.cacheLoaded) && (this.activity.getIntent().getStringExtra(XJMapActivity.INTENT_TARGET_ID) == null))
    {
      this.activity.runOnUiThread(() -> {
        this.activity.loadProgressBar.setVisibility(View.GONE);
        this.activity.loadProgressBar.setProgress(0);
      });
    }
    else if ((finished) && (!this.cacheLoaded))
    {
      // First-load completion: the timing is tracked as a success, then the same setup as the
      // cache path runs.
      MixpanelEvent.timeLoadMapTrack(true);
      this.activity.sailsEngine.setGPSFloorLayer(this.activity.mapInfo.getGpsFloorlayer() + "");
      this.activity.loadingDialog.hideLoading();
      this.activity.runOnUiThread(() -> {
        this.activity.initMapView();
        this.activity.handleLaunchTarget();
      });
    }
  }
}
