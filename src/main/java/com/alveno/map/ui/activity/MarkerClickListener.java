package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Click listener bound to a MapControlHandler. Marker clicks go with the view to onMarkerClick.
 */
final class MarkerClickListener implements View.OnClickListener {
  private final MapControlHandler owner;

  private MarkerClickListener(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final View view) {
    MapControlHandler.onMarkerClick(owner, view);
  }

  public static View.OnClickListener create(final MapControlHandler owner) {
    return new MarkerClickListener(owner);
  }
}
