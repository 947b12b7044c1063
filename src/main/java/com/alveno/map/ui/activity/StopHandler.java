/*
 * Gathers the parking stop of XJMapActivity into runnables posted on XJMapActivity.uiHandler.
 * onStopTick saves the stop as JSON under parkingKey and redraws the car marker. It then posts a
 * hint, a wheel move to the car's floor and the find-car button, in that order. showHint in turn
 * schedules hideRunnable to hide the prompt 3 s later. The three runnables are built once in the
 * constructor, so the same instances can be removed and posted again.
 */
package com.alveno.map.ui.activity;

import android.view.View;

import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;

/**
 * The parking stop of XJMapActivity: records the car's spot and shows the hints about it.
 */
final class StopHandler {
  final XJMapActivity activity;
  final Runnable stopRunnable;
  final Runnable showRunnable;
  final Runnable hideRunnable;

  StopHandler(XJMapActivity activity) {
    this.activity = activity;
    this.stopRunnable = StopRunnable.create(this);
    this.showRunnable = ShowRunnable.create(this);
    this.hideRunnable = HideRunnable.create(this);
  }

  /**
   * Records the current position as the car's stop and keeps it.
   */
  static void onStopTick(StopHandler owner) {
    XJMapActivity activity = owner.activity;
    activity.parkingRecord.setStop(activity.sailsEngine.getFloor(), activity.sailsEngine.getLongitude(), activity.sailsEngine.getLatitude());
    // Written at once, so the stop outlives this screen; initViews reads it back on the next visit
    // and clears it only when a finish was recorded.
    SpUtils.putString(activity, activity.parkingKey(), activity.parkingRecord.toJson());
    activity.refreshCarMarker();
    XJMapActivity.uiHandler.post(HintRunnable.create(owner, activity.getString(R.string.ipsmap_car_recorded)));
    // getFloorIndex gives 0 for a floor name missing from floorMap, so an unknown car floor
    // selects the first wheel item.
    XJMapActivity.uiHandler.post(FloorIndexRunnable.create(owner, activity.getFloorIndex(activity.parkingRecord.getFloorName())));
    XJMapActivity.uiHandler.post(owner.showRunnable);
  }

  /**
   * With a stop recorded, the car button turns into "find car".
   */
  static void onShowTick(StopHandler owner) {
    XJMapActivity activity = owner.activity;
    activity.carButtonIcon.setImageResource(R.drawable.ipsmap_iv_findcar);
    activity.carButtonText.setText(R.string.ipsmap_find_card);
    activity.findCarBadge.setVisibility(View.VISIBLE);
    activity.findCarHint.setVisibility(View.VISIBLE);
    activity.carButton.setVisibility(View.VISIBLE);
  }

  static void onHideTick(StopHandler owner) {
    // Run by the hideRunnable that showHint posts 3000 ms after each hint; showHint removes a
    // pending hide first, so the prompt stays 3 s after the latest hint.
    owner.activity.promptView.setVisibility(View.GONE);
  }

  /**
   * Shows the floor at index on the wheel, the floor the car stands on.
   */
  static void onFloorIndexTick(StopHandler owner, int index) {
    owner.activity.floorSelector.setSelectedItemPosition(index);
  }

  static void onHintTick(StopHandler owner, String hint) {
    owner.activity.showHint(hint);
  }
}
