/*
 * The private constructor forces creation through create, which returns a new listener on each
 * call. The owner stays referenced for as long as a view keeps the listener.
 */
package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Click listener bound to a MapControlHandler. Marker clicks go with the view to onCarClick.
 */
final class CarClickListener implements View.OnClickListener {
  private final MapControlHandler owner;

  private CarClickListener(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final View view) {
    MapControlHandler.onCarClick(owner, view);
  }

  public static View.OnClickListener create(final MapControlHandler owner) {
    return new CarClickListener(owner);
  }
}
