/*
 * SAILS floor-change listener that passes the floor key string it receives, unchanged, to
 * XJMapActivity.onFloorChange for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILS;

final class FloorChangeListener implements SAILS.OnFloorChangeListener {
  private final XJMapActivity activity;

  private FloorChangeListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFloorChanged(final String floorKey) {
    XJMapActivity.onFloorChange(activity, floorKey);
  }

  public static SAILS.OnFloorChangeListener create(final XJMapActivity activity) {
    return new FloorChangeListener(activity);
  }
}
