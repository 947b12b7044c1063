/*
 * Passes the engine's magnetic calibration events to the activity's calibration dialog. Tilt
 * updates and prompts act only while uiState is 0. A finished calibration sets the shared
 * calibrated flag.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.sails.engine.SAILS;

import java.util.List;

class CalibrationCallback implements SAILS.NeedMagneticCalibrationCallback
{
  final XJMapActivity activity;

  CalibrationCallback(XJMapActivity activity)
  {
    this.activity = activity;
  }

  public void onCalibrationTiltAngleUpdated(float pitch, float roll, List<Integer> angles, int progress)
  {
    // Outside state 0 tilt updates are dropped, and the progress value is never passed on.
    if (this.activity.uiState == 0)
      this.activity.calibrationDialog.updateTiltAngle(pitch, roll, angles);
  }

  public void onFinishCalibration()
  {
    this.activity.calibrated = true;
    this.activity.calibrationDialog.onCalibrationFinished();
  }

  /**
   * Shown only in state 0 and before the first finished calibration. Nothing here resets
   * calibrated, so later requests are ignored.
   */
  public void onNeedCalibration(int type)
  {
    // The dialog opens on rootView 500 ms later, and uiState is read again when the delay ends,
    // not when it is posted.
    if ((this.activity.uiState == 0) && (!this.activity.calibrated))
      new Handler().postDelayed(() -> this.activity.calibrationDialog.show(this.activity.rootView, this.activity.uiState), 500L);
  }
}
