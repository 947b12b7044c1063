/*
 * Serves as the activity's timerTick: posted one second after a pause starts, then posted again
 * each second by onTimerTick until the countdown reaches 0 or the pause ends.
 */
package com.alveno.map.ui.activity;

/**
 * Runnable that calls XJMapActivity.TimerHandler.onTimerTick for the activity it was created with.
 */
final class TimerTickRunnable implements Runnable {
  private final XJMapActivity activity;

  private TimerTickRunnable(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    XJMapActivity.TimerHandler.onTimerTick(activity);
  }

  public static Runnable create(final XJMapActivity activity) {
    return new TimerTickRunnable(activity);
  }
}
