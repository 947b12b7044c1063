/*
 * Packs the MapControlHandler lift step into a postable Runnable. create returns a new instance on
 * each call, bound to its owner.
 */
package com.alveno.map.ui.activity;

/**
 * Runnable bound to a MapControlHandler. Each run calls onLiftTick on that owner.
 */
final class LiftRunnable implements Runnable {
  private final MapControlHandler owner;

  private LiftRunnable(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    MapControlHandler.onLiftTick(owner);
  }

  public static Runnable create(final MapControlHandler owner) {
    return new LiftRunnable(owner);
  }
}
