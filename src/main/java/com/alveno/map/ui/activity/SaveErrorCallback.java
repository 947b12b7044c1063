package com.alveno.map.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Parse save callback bound to one activity. It hands the save's exception, or null on success, to
 * handleSaveError.
 */
final class SaveErrorCallback implements SaveCallback {
  private final XJMapActivity activity;

  private SaveErrorCallback(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void done(final ParseException exception) {
    XJMapActivity.handleSaveError(activity, exception);
  }

  public static SaveCallback create(final XJMapActivity activity) {
    return new SaveErrorCallback(activity);
  }
}
