/*
 * Click listener that hands each click, with the clicked view, to XJMapActivity.onLocateClick for
 * the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class LocateClickListener implements View.OnClickListener {
  private final XJMapActivity activity;

  private LocateClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    XJMapActivity.onLocateClick(activity, view);
  }

  public static View.OnClickListener create(final XJMapActivity activity) {
    return new LocateClickListener(activity);
  }
}
