package com.alveno.map.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener. Its return value is whatever handleEditorAction returns, and TextView takes
 * true to mean the action was consumed.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  private final XJSearchActivity activity;

  private SearchEditorActionListener(final XJSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(
      final TextView view,
      final int actionId,
      final KeyEvent event
  ) {
    return XJSearchActivity.handleEditorAction(activity, view, actionId, event);
  }

  public static TextView.OnEditorActionListener create(final XJSearchActivity activity) {
    return new SearchEditorActionListener(activity);
  }
}
