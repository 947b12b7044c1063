/*
 * SAILSMapView zoom listener that passes the float zoom value it receives, unchanged, to
 * XJMapActivity.handleZoomChanged for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILSMapView;

final class ZoomChangeListener implements SAILSMapView.OnZoomChangedListener {
  private final XJMapActivity activity;

  private ZoomChangeListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onZoomChanged(float zoom) {
    XJMapActivity.handleZoomChanged(activity, zoom);
  }

  public static SAILSMapView.OnZoomChangedListener create(final XJMapActivity activity) {
    return new ZoomChangeListener(activity);
  }
}
