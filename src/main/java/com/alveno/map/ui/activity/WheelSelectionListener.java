/*
 * WheelPicker selection listener that forwards the picker that fired, the selected item and its
 * position to XJMapActivity.onWheelSelect for the bound activity.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.wheelview.WheelPicker;

final class WheelSelectionListener implements WheelPicker.WheelSelectListener {
  private final XJMapActivity activity;

  private WheelSelectionListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onWheelSelect(
      final WheelPicker picker,
      final Object text,
      final int position
  ) {
    // The item arrives as a plain Object and is passed on uncast, so any cast to its real type
    // happens in the handler.
    XJMapActivity.onWheelSelect(activity, picker, text, position);
  }

  public static WheelPicker.WheelSelectListener create(final XJMapActivity activity) {
    return new WheelSelectionListener(activity);
  }
}
