/*
 * Fills and shows the region detail sheet for XJMapActivity whenever detailRunnable runs, reading
 * detailPanelShown and detailRegion from the activity. The sheet is stored on the activity, so
 * later ticks only update its text, show it and lift the map controls by its current height.
 */
package com.alveno.map.ui.activity;

import android.widget.TextView;

import com.alveno.map.R;
import com.alveno.map.ui.widget.LocationBottomSheet;

/**
 * The region detail panel of XJMapActivity: a bottom sheet with "go there" and "share".
 */
final class DetailHandler {
  final XJMapActivity activity;
  /**
   * Made once in the constructor and bound to this handler, so the same instance can be posted and
   * removed.
   */
  final Runnable detailRunnable;

  DetailHandler(XJMapActivity activity) {
    this.activity = activity;
    this.detailRunnable = DetailRunnable.create(this);
  }

  /**
   * Shows the tapped region in the detail sheet, built on first use.
   */
  static void onDetailTick(DetailHandler owner) {
    XJMapActivity activity = owner.activity;
    // If the panel has been closed or no region is stored by the time the tick runs, nothing
    // happens.
    if (!activity.detailPanelShown || activity.detailRegion == null) {
      return;
    }
    // The region name and floor description are joined with two spaces, for example "Lobby" and
    // "1F" give "Lobby  1F".
    String text = activity.detailRegion.getName() + "  " + activity.detailRegion.getFloorDescription();
    if (activity.detailSheet == null) {
      android.view.View view = activity.findViewById(R.id.ll_detail);
      activity.detailSheet = new LocationBottomSheet(activity, view, text,
          NavigateClickListener.create(activity), DetailClickListener.create(activity));
      ((TextView) view.findViewById(R.id.tv_send_my_loc)).setText(R.string.ipsmap_go_here);
      ((TextView) view.findViewById(R.id.tv_loc_share)).setText(R.string.ipsmap_share);
      activity.detailSheet.setStateListener(DetailSheetStateListener.create(activity.mapControls));
    }
    activity.detailSheet.setLocationText(text);
    activity.detailSheet.show();
    activity.liftControls(activity.detailSheet.getCurrentHeight());
  }
}
