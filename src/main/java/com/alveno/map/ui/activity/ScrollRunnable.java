package com.alveno.map.ui.activity;

/**
 * Runnable bound to a MapControlHandler. Each run calls onScroll on that owner.
 */
final class ScrollRunnable implements Runnable {
  private final MapControlHandler owner;

  private ScrollRunnable(final MapControlHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    MapControlHandler.onScroll(owner);
  }

  public static Runnable create(final MapControlHandler owner) {
    return new ScrollRunnable(owner);
  }
}
