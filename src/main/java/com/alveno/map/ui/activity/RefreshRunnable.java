/*
 * Runnable that calls XJMapActivity.refresh for the activity it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class RefreshRunnable implements Runnable {
  private final XJMapActivity activity;

  private RefreshRunnable(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    XJMapActivity.refresh(activity);
  }

  public static Runnable create(final XJMapActivity activity) {
    return new RefreshRunnable(activity);
  }
}
