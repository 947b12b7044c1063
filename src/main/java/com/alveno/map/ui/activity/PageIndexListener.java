package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.LocationBottomSheet;

/**
 * Bottom sheet state listener. The state index from the sheet goes unchanged to
 * MapControlHandler.onPageIndexChanged for the bound owner.
 */
final class PageIndexListener implements LocationBottomSheet.BottomSheetStateListener {
  private final MapControlHandler owner;

  private PageIndexListener(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChange(final int index) {
    MapControlHandler.onPageIndexChanged(owner, index);
  }

  public static LocationBottomSheet.BottomSheetStateListener create(final MapControlHandler owner) {
    return new PageIndexListener(owner);
  }
}
