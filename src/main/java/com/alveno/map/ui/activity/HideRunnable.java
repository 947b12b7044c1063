/*
 * Runnable that calls StopHandler.onHideTick for the handler it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class HideRunnable implements Runnable {
  private final StopHandler owner;

  private HideRunnable(final StopHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    StopHandler.onHideTick(owner);
  }

  public static Runnable create(final StopHandler owner) {
    return new HideRunnable(owner);
  }
}
