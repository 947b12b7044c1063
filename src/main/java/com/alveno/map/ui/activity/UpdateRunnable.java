package com.alveno.map.ui.activity;

/**
 * Runnable bound to an RoutingUpdateListener. Each run calls applyRouteResult on that owner.
 */
final class UpdateRunnable implements Runnable {
  private final RoutingUpdateListener owner;

  private UpdateRunnable(final RoutingUpdateListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    RoutingUpdateListener.applyRouteResult(owner);
  }

  public static Runnable create(final RoutingUpdateListener owner) {
    return new UpdateRunnable(owner);
  }
}
