/*
 * Click listener that hands each click, with the clicked view, to MapControlHandler.onRouteClick
 * for the handler that was given to create.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class RouteClickListener implements View.OnClickListener {
  private final MapControlHandler owner;

  private RouteClickListener(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final View view) {
    MapControlHandler.onRouteClick(owner, view);
  }

  public static View.OnClickListener create(final MapControlHandler owner) {
    return new RouteClickListener(owner);
  }
}
