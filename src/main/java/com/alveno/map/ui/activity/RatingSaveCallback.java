/*
 * Adapts a Parse save result to a static handler on XJMapActivity, so the activity can react to
 * the rating save.
 */
package com.alveno.map.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Parse save callback bound to one activity. It hands the save's exception, or null on success, to
 * handleRatingSave.
 */
final class RatingSaveCallback implements SaveCallback {
  private final XJMapActivity activity;

  private RatingSaveCallback(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void done(final ParseException exception) {
    // No check is made here, so success and failure both reach handleRatingSave.
    XJMapActivity.handleRatingSave(activity, exception);
  }

  public static SaveCallback create(final XJMapActivity activity) {
    return new RatingSaveCallback(activity);
  }
}
