/*
 * Runnable that calls StopHandler.onStopTick for the handler it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class StopRunnable implements Runnable {
  private final StopHandler owner;

  private StopRunnable(final StopHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    StopHandler.onStopTick(owner);
  }

  public static Runnable create(final StopHandler owner) {
    return new StopRunnable(owner);
  }
}
