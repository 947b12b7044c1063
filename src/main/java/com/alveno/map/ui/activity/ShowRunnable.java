/*
 * Runnable that calls StopHandler.onShowTick for the handler it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class ShowRunnable implements Runnable {
  private final StopHandler owner;

  private ShowRunnable(final StopHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    StopHandler.onShowTick(owner);
  }

  public static Runnable create(final StopHandler owner) {
    return new ShowRunnable(owner);
  }
}
