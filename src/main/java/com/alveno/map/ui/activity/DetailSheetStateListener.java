/*
 * Lets the detail bottom sheet report its state changes to a MapControlHandler; DetailHandler
 * wires it to activity.mapControls. create is the only way to build one, and it returns a new
 * listener each time.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.LocationBottomSheet;

/**
 * Bottom sheet state listener. The state from the sheet goes unchanged to
 * MapControlHandler.onDetailSheetStateChanged for the bound owner.
 */
final class DetailSheetStateListener implements LocationBottomSheet.BottomSheetStateListener {
  private final MapControlHandler owner;

  private DetailSheetStateListener(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChange(final int state) {
    MapControlHandler.onDetailSheetStateChanged(owner, state);
  }

  public static LocationBottomSheet.BottomSheetStateListener create(final MapControlHandler owner) {
    return new DetailSheetStateListener(owner);
  }
}
