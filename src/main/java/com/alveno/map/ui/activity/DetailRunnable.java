/*
 * Runnable that calls DetailHandler.onDetailTick for the handler it was created with, once each
 * time it is run.
 */
package com.alveno.map.ui.activity;

final class DetailRunnable implements Runnable {
  private final DetailHandler owner;

  private DetailRunnable(final DetailHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    DetailHandler.onDetailTick(owner);
  }

  public static Runnable create(final DetailHandler owner) {
    return new DetailRunnable(owner);
  }
}
