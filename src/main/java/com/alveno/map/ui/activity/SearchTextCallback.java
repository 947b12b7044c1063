package com.alveno.map.ui.activity;

import com.alveno.map.base.BaseActivity;

/**
 * Text change listener. Each new text value goes unchanged to XJSearchActivity.onSearchTextChanged
 * for the bound activity.
 */
final class SearchTextCallback implements BaseActivity.StringCallback {
  private final XJSearchActivity activity;

  private SearchTextCallback(final XJSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(final String text) {
    XJSearchActivity.handleVoiceText(activity, text);
  }

  public static BaseActivity.StringCallback create(final XJSearchActivity activity) {
    return new SearchTextCallback(activity);
  }
}
