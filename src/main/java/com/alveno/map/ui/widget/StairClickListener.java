/*
 * Click listener that captures a NavPreBottomDialog and one of its TransportListener values and
 * forwards that pair to the dialog's selectStair on every click. Instances come only from create,
 * because the constructor is private.
 */
package com.alveno.map.ui.widget;

import android.view.View;

/**
 * Ties one TransportListener to a view's click and hands both to NavPreBottomDialog.selectStair.
 */
final class StairClickListener implements View.OnClickListener {
  private final NavPreBottomDialog dialog;
  private final NavPreBottomDialog.TransportListener listener;

  private StairClickListener(NavPreBottomDialog dialog,
      NavPreBottomDialog.TransportListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    // The clicked view is passed along too, but selectStair does not use it.
    dialog.selectStair(listener, v);
  }

  public static View.OnClickListener create(NavPreBottomDialog dialog,
      NavPreBottomDialog.TransportListener listener) {
    return new StairClickListener(dialog, listener);
  }
}
