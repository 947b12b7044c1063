package com.alveno.map.ui.activity;

import com.alveno.map.base.BaseActivity;

/**
 * Speech result callback. The recognised speech text goes unchanged to
 * XJSearchActivity.handleVoiceText for the bound activity.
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
