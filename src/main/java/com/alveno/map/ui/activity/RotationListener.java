/*
 * MapView view-changed callback that calls XJMapActivity.onRotationChanged for the bound activity
 * on each rotation change; no angle value reaches the handler.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.MapView;

final class RotationListener implements MapView.ViewChangedCallback {
  private final XJMapActivity activity;

  private RotationListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void OnRotationAngleChanged() {
    XJMapActivity.onRotationChanged(activity);
  }

  public static MapView.ViewChangedCallback create(final XJMapActivity activity) {
    return new RotationListener(activity);
  }
}
