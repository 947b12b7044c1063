/*
 * SAILSMapView mode-change listener that passes the int mode value it receives, without reading
 * it, to XJMapActivity.onModeChange for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILSMapView;

final class ModeChangeListener implements SAILSMapView.OnModeChangedListener {
  private final XJMapActivity activity;

  private ModeChangeListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onModeChanged(final int mode) {
    XJMapActivity.onModeChange(activity, mode);
  }

  public static SAILSMapView.OnModeChangedListener create(final XJMapActivity activity) {
    return new ModeChangeListener(activity);
  }
}
