/*
 * Runnable that calls XJMapActivity.refreshTask for the activity it was created with, once each
 * time it is run, and holds no other state.
 */
package com.alveno.map.ui.activity;

final class RefreshTaskRunnable implements Runnable {
  private final XJMapActivity activity;

  private RefreshTaskRunnable(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    XJMapActivity.refreshTask(activity);
  }

  public static Runnable create(final XJMapActivity activity) {
    return new RefreshTaskRunnable(activity);
  }
}
