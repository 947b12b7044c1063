package com.alveno.map.ui.activity;

import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Parse find callback that carries the query string it was made with. The result list arrives
 * alongside that query. A different query needs a new instance.
 */
final class FindCallbackWithQuery implements FindCallback<LocationShare> {
  private final XJMapActivity activity;
  private final String query;

  private FindCallbackWithQuery(
      final XJMapActivity activity,
      final String query
  ) {
    this.activity = activity;
    this.query = query;
  }

  @Override
  public void done(final List list, final ParseException exception) {
    XJMapActivity.onFindResult(activity, query, list, exception);
  }

  public static FindCallback create(final XJMapActivity activity, final String query) {
    return new FindCallbackWithQuery(activity, query);
  }
}
