/*
 * Wraps the activity's static group click handler in a View listener. Only create builds one, a
 * new instance on each call, so a view keeps the activity while it holds the listener.
 */
package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Click listener bound to one activity. It forwards the clicked view to XJMapActivity.onGroupClick.
 */
final class GroupClickListener implements View.OnClickListener {
  private final XJMapActivity activity;

  private GroupClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    XJMapActivity.onGroupClick(activity, view);
  }

  public static View.OnClickListener create(final XJMapActivity activity) {
    return new GroupClickListener(activity);
  }
}
