/*
 * Turns the activity's static floor label handler into a View click listener. create is the only
 * way in and returns a new listener, which keeps the activity reachable while a view holds it.
 */
package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Click listener bound to one activity. It passes the clicked view to
 * XJMapActivity.onFloorLabelClick.
 */
final class FloorLabelClickListener implements View.OnClickListener {
  private final XJMapActivity activity;

  private FloorLabelClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    XJMapActivity.onFloorLabelClick(activity, view);
  }

  public static View.OnClickListener create(final XJMapActivity activity) {
    return new FloorLabelClickListener(activity);
  }
}
