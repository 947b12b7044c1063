/*
 * Lets a Parse save report back to the activity along with the key it was started for, so results
 * from several saves can be told apart. A null exception means the save succeeded.
 */
package com.alveno.map.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Parse save callback that captures a key at creation. The key and the save's exception, or null,
 * go to onGroupSaveResult.
 */
final class GroupSaveCallback implements SaveCallback {
  private final XJMapActivity activity;
  private final String key;

  private GroupSaveCallback(
      final XJMapActivity activity,
      final String key
  ) {
    this.activity = activity;
    this.key = key;
  }

  @Override
  public void done(final ParseException exception) {
    XJMapActivity.onGroupSaveResult(activity, key, exception);
  }

  public static SaveCallback create(
      final XJMapActivity activity,
      final String key
  ) {
    return new GroupSaveCallback(activity, key);
  }
}
