package com.alveno.map.ui.widget;

import android.view.View;

/**
 * Ties one TransportListener to a view's click and hands both to NavPreBottomDialog.unBound.
 */
final class BoundClickListener implements View.OnClickListener {
  private final NavPreBottomDialog owner;
  private final NavPreBottomDialog.TransportListener item;

  private BoundClickListener(NavPreBottomDialog owner, NavPreBottomDialog.TransportListener item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    // The clicked view is passed along with the item so the owner knows which control fired.
    owner.unBound(item, v);
  }

  public static View.OnClickListener create(NavPreBottomDialog owner, NavPreBottomDialog.TransportListener item) {
    return new BoundClickListener(owner, item);
  }
}
