/*
 * Click listener that hands each click, with the clicked view, to MapControlHandler.onZoomClick
 * for the handler that was given to create.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class ZoomClickListener implements View.OnClickListener {
  private final MapControlHandler owner;

  private ZoomClickListener(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final View view) {
    MapControlHandler.onZoomClick(owner, view);
  }

  public static View.OnClickListener create(final MapControlHandler owner) {
    return new ZoomClickListener(owner);
  }
}
