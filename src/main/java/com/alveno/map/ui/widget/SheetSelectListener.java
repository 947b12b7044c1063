/*
 * Handles confirming a region: it passes the position to the caller's listener, then hides the
 * sheet, so the listener runs while the sheet is still visible.
 */
package com.alveno.map.ui.widget;

import com.alveno.map.ui.item.HistoryTagClickListener;

final class SheetSelectListener implements HistoryTagClickListener {
  private final RegionListSheet sheet;
  private final HistoryTagClickListener listener;

  private SheetSelectListener(RegionListSheet sheet, HistoryTagClickListener listener) {
    this.sheet = sheet;
    this.listener = listener;
  }

  @Override
  public void onItemClick(int position) {
    listener.onItemClick(position);
    sheet.hide();
  }

  public static HistoryTagClickListener create(RegionListSheet sheet, HistoryTagClickListener listener) {
    return new SheetSelectListener(sheet, listener);
  }
}
