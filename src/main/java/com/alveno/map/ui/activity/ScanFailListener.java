/*
 * SAILS BLE scan-failure callback that passes the int failure code it receives, unchanged, to
 * XJMapActivity.onScanFail for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILS;

final class ScanFailListener implements SAILS.BLEScanFailCallback {
  private final XJMapActivity activity;

  private ScanFailListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScanFailCallback(int i) {
    XJMapActivity.onScanFail(activity, i);
  }

  public static SAILS.BLEScanFailCallback create(final XJMapActivity activity) {
    return new ScanFailListener(activity);
  }
}
