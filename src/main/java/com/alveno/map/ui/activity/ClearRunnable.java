/*
 * Runnable that calls XJMapActivity.clear for the activity it was created with, once each time it
 * is run.
 */
package com.alveno.map.ui.activity;

final class ClearRunnable implements Runnable {
  private final XJMapActivity activity;

  private ClearRunnable(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    XJMapActivity.clear(activity);
  }

  public static Runnable create(final XJMapActivity activity) {
    return new ClearRunnable(activity);
  }
}
