/*
 * Parse save callback that stores a flag and a message when it is created, then hands both, with
 * the save's outcome, to XJMapActivity.onSaveFlagResult.
 */
package com.alveno.map.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class SaveFlagCallback implements SaveCallback {
  private final XJMapActivity activity;
  private final boolean flag;
  private final String message;

  private SaveFlagCallback(
      final XJMapActivity activity,
      final boolean flag,
      final String message
  ) {
    this.activity = activity;
    this.flag = flag;
    this.message = message;
  }

  @Override
  public void done(final ParseException exception) {
    // The exception is passed on as received, and Parse gives null when the save succeeds, so the
    // handler tells success from failure.
    XJMapActivity.onSaveFlagResult(activity, flag, message, exception);
  }

  public static SaveCallback create(
      final XJMapActivity activity,
      final boolean flag,
      final String message
  ) {
    return new SaveFlagCallback(activity, flag, message);
  }
}
