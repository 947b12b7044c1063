/*
 * Wraps adjustOutdoorZoom so it can be posted with a delay. Only the listener is held, so the zoom
 * conditions are read when the runnable runs, not when it is posted.
 */
package com.alveno.map.ui.activity;

/**
 * Runnable bound to an RoutingUpdateListener. Each run calls adjustOutdoorZoom on that owner.
 */
final class OutdoorZoomRunnable implements Runnable {
  private final RoutingUpdateListener owner;

  private OutdoorZoomRunnable(final RoutingUpdateListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    RoutingUpdateListener.adjustOutdoorZoom(owner);
  }

  public static Runnable create(final RoutingUpdateListener owner) {
    return new OutdoorZoomRunnable(owner);
  }
}
