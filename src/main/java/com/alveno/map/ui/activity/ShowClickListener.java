package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Click listener bound to one activity. It forwards the clicked view to XJMapActivity.onShowClick.
 */
final class ShowClickListener implements View.OnClickListener {
  private final XJMapActivity activity;

  private ShowClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    XJMapActivity.onShowClick(activity, view);
  }

  public static View.OnClickListener create(final XJMapActivity activity) {
    return new ShowClickListener(activity);
  }
}
