/*
 * Click listener that hands each click, with the clicked view, to XJMapActivity.onCancelClick for
 * the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  private final XJMapActivity activity;

  private CancelClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    XJMapActivity.onCancelClick(activity, view);
  }

  public static View.OnClickListener create(final XJMapActivity activity) {
    return new CancelClickListener(activity);
  }
}
