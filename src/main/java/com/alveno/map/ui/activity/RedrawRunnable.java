/*
 * Runnable that calls XJMapActivity.onRedraw for the activity it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class RedrawRunnable implements Runnable {
  private final XJMapActivity activity;

  private RedrawRunnable(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    XJMapActivity.onRedraw(activity);
  }

  public static Runnable create(final XJMapActivity activity) {
    return new RedrawRunnable(activity);
  }
}
