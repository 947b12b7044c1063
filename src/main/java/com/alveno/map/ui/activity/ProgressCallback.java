package com.alveno.map.ui.activity;

import com.alveno.map.ui.item.HistoryTagClickListener;

/**
 * History tag click listener. The clicked tag index goes unchanged to
 * XJMapActivity.onHistoryTagClicked for the bound activity.
 */
final class ProgressCallback implements HistoryTagClickListener {
  private final XJMapActivity activity;

  private ProgressCallback(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(final int index) {
    XJMapActivity.onHistoryTagClicked(activity, index);
  }

  public static HistoryTagClickListener create(final XJMapActivity activity) {
    return new ProgressCallback(activity);
  }
}
