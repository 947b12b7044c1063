/*
 * SAILS reset-finished callback; when the engine reports that its reset is done, it calls
 * XJMapActivity.onResetFinished for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import com.sails.engine.SAILS;

final class ResetFinishCallback implements SAILS.OnResetFinishCallback {
  private final XJMapActivity activity;

  private ResetFinishCallback(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFinishReset() {
    XJMapActivity.onResetFinished(activity);
  }

  public static SAILS.OnResetFinishCallback create(final XJMapActivity activity) {
    return new ResetFinishCallback(activity);
  }
}
