/*
 * Handles a region pick from the sheet. It passes the position to the caller's listener first,
 * then marks that region as the only selected one in the shared list and refreshes the sheet's
 * adapter.
 */
package com.alveno.map.ui.widget;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.ui.item.HistoryTagClickListener;

import java.util.List;

final class RegionSelectListener implements HistoryTagClickListener {
  private final RegionListSheet sheet;
  private final HistoryTagClickListener listener;
  private final List<LocationRegionData> regions;

  private RegionSelectListener(RegionListSheet sheet, HistoryTagClickListener listener,
      List<LocationRegionData> regions) {
    this.sheet = sheet;
    this.listener = listener;
    this.regions = regions;
  }

  @Override
  public void onItemClick(int position) {
    listener.onItemClick(position);

    for (LocationRegionData data : regions) {
      data.setSelected(false);
    }
    // Runs after the wrapped listener, so a position outside the list throws only after that
    // listener has already handled it.
    regions.get(position).setSelected(true);
    sheet.adapter.notifyDataSetChanged();
  }

  public static HistoryTagClickListener create(RegionListSheet sheet,
      HistoryTagClickListener listener, List<LocationRegionData> regions) {
    return new RegionSelectListener(sheet, listener, regions);
  }
}
