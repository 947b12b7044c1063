/*
 * Binds a StopHandler and a floor index into a Runnable, so a posted or delayed task calls
 * StopHandler.onFloorIndexTick with that pair. Only create can build one.
 */
package com.alveno.map.ui.activity;

/**
 * The index is fixed at creation. Every run reports that same index, even if the caller's value
 * later changes.
 */
final class FloorIndexRunnable implements Runnable {
  private final StopHandler owner;
  private final int index;

  private FloorIndexRunnable(
      final StopHandler owner,
      final int index
  ) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void run() {
    StopHandler.onFloorIndexTick(owner, index);
  }

  public static Runnable create(final StopHandler owner, final int index) {
    return new FloorIndexRunnable(owner, index);
  }
}
