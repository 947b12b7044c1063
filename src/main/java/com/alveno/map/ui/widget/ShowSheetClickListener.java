/*
 * Expands the sheet from its more row; show also makes the view visible, so this works even after
 * hide.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class ShowSheetClickListener implements View.OnClickListener {
  private final RegionListSheet sheet;

  private ShowSheetClickListener(RegionListSheet sheet) {
    this.sheet = sheet;
  }

  @Override
  public void onClick(View v) {
    sheet.show();
  }

  public static View.OnClickListener create(RegionListSheet sheet) {
    return new ShowSheetClickListener(sheet);
  }
}
