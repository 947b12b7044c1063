/*
 * SAILSMapView region click listener that passes the raw List it receives, without copying or
 * checking it, to XJMapActivity.onRegionClick for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILSMapView;

import java.util.List;

final class RegionClickListener implements SAILSMapView.OnRegionClickListener {
  private final XJMapActivity activity;

  private RegionClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final List list) {
    XJMapActivity.onRegionClick(activity, list);
  }

  public static SAILSMapView.OnRegionClickListener create(final XJMapActivity activity) {
    return new RegionClickListener(activity);
  }
}
