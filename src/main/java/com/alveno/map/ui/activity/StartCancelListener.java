/*
 * Built by a LocationChangeListener together with StartConfirmListener for the same ConfirmDialog.
 * Both reach the loading dialog and the route panel through that listener's activity field.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.map.ui.widget.ConfirmDialog;

/**
 * Cancel handler for the dialog asking whether to replace the chosen route start with the current
 * position. The chosen start stays; the loading dialog and this one close.
 */
class StartCancelListener implements View.OnClickListener
{
  final ConfirmDialog dialog;
  final LocationChangeListener locationListener;

  StartCancelListener(LocationChangeListener locationListener, ConfirmDialog dialog)
  {
    this.locationListener = locationListener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // The loading dialog is hidden first, as the confirm button also does, so it closes whichever
    // button is pressed.
    this.locationListener.activity.loadingDialog.hideLoading();
    // Real navigation needs my location as start, so it stays disabled for the kept start.
    this.locationListener.activity.routePanel.setNavigateEnabled(false);
    this.dialog.dismiss();
  }
}
