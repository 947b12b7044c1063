/*
 * Listener for the SAILSMapView click-nothing event; each time the event fires, it calls
 * XJMapActivity.onEmptyClick for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILSMapView;

final class EmptyClickListener implements SAILSMapView.OnClickNothingListener {
  private final XJMapActivity activity;

  private EmptyClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick() {
    XJMapActivity.onEmptyClick(activity);
  }

  public static SAILSMapView.OnClickNothingListener create(final XJMapActivity activity) {
    return new EmptyClickListener(activity);
  }
}
