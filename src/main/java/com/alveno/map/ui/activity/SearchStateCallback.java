package com.alveno.map.ui.activity;

import com.alveno.map.search.callback.SearchStateListener;

/**
 * Recognizer state listener. The recognizer's listening state (true while listening) goes
 * unchanged to XJSearchActivity.handleSearchState for the bound activity.
 */
final class SearchStateCallback implements SearchStateListener {
  private final XJSearchActivity activity;

  private SearchStateCallback(final XJSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStateChanged(final boolean enabled) {
    XJSearchActivity.handleSearchState(activity, enabled);
  }

  public static SearchStateListener create(final XJSearchActivity activity) {
    return new SearchStateCallback(activity);
  }
}
