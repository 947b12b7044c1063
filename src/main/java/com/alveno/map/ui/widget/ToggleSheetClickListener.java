package com.alveno.map.ui.widget;

import android.view.View;

/**
 * Handler for the line row (the drag handle). It only flips between expanded and collapsed.
 */
final class ToggleSheetClickListener implements View.OnClickListener {
  private final RegionListSheet sheet;

  private ToggleSheetClickListener(RegionListSheet sheet) {
    this.sheet = sheet;
  }

  @Override
  public void onClick(View v) {
    sheet.toggleState();
  }

  public static View.OnClickListener create(RegionListSheet sheet) {
    return new ToggleSheetClickListener(sheet);
  }
}
