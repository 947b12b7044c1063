package com.alveno.map.ui.activity;

/**
 * Runnable bound to an RoutingUpdateListener. Each run calls adjustOutdoorZoom on that owner.
 */
final class ReportRunnable implements Runnable {
  private final RoutingUpdateListener owner;

  private ReportRunnable(final RoutingUpdateListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    RoutingUpdateListener.adjustOutdoorZoom(owner);
  }

  public static Runnable create(final RoutingUpdateListener owner) {
    return new ReportRunnable(owner);
  }
}
