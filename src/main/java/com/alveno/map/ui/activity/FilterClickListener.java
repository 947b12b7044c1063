package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Click listener bound to one activity. It passes the clicked view to XJMapActivity.onFilterClick.
 */
final class FilterClickListener implements View.OnClickListener {
  private final XJMapActivity activity;

  private FilterClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    XJMapActivity.onFilterClick(activity, view);
  }

  public static View.OnClickListener create(final XJMapActivity activity) {
    return new FilterClickListener(activity);
  }
}
