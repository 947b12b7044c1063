/*
 * Receives the result of a Parse query for the user's own location share. It hands that result,
 * together with the group key, to XJMapActivity.onFindResult.
 */
package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Parse find callback for my own share in a group. It carries the group key it was made with, and
 * the result list arrives alongside that key. A different key needs a new instance.
 */
final class MyShareFindCallback implements FindCallback<LocationShare> {
  private final XJMapActivity activity;
  /**
   * Fixed at creation, so the same key goes out on every done call.
   */
  private final String key;

  private MyShareFindCallback(
      final XJMapActivity activity,
      final String key
  ) {
    this.activity = activity;
    this.key = key;
  }

  @Override
  public void done(final List<LocationShare> list, final ParseException exception) {
    // The list and the exception are passed unchanged. Success or failure is decided in
    // onFindResult, not here.
    XJMapActivity.onFindResult(activity, key, list, exception);
  }

  public static FindCallback<LocationShare> create(final XJMapActivity activity, final String key) {
    return new MyShareFindCallback(activity, key);
  }
}
