/*
 * Runnable that calls XJMapActivity.reload for the activity it was created with, once each time it
 * is run.
 */
package com.alveno.map.ui.activity;

final class ReloadRunnable implements Runnable {
  private final XJMapActivity activity;

  private ReloadRunnable(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    XJMapActivity.reload(activity);
  }

  public static Runnable create(final XJMapActivity activity) {
    return new ReloadRunnable(activity);
  }
}
