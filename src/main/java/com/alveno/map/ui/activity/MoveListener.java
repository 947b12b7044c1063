/*
 * SAILSMapView move listener that forwards the x and y values it receives, unchanged and in that
 * order, to XJMapActivity.onMove for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILSMapView;

final class MoveListener implements SAILSMapView.OnMoveListener {
  private final XJMapActivity activity;

  private MoveListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMove(
      final int x,
      final int y
  ) {
    XJMapActivity.onMove(activity, x, y);
  }

  public static SAILSMapView.OnMoveListener create(final XJMapActivity activity) {
    return new MoveListener(activity);
  }
}
