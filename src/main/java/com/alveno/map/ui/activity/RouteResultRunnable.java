/*
 * Lets applyRouteResult be posted with a delay after a route succeeds. The navigation state is
 * read when the runnable runs, not when it is posted.
 */
package com.alveno.map.ui.activity;

/**
 * Runnable bound to an RoutingUpdateListener. Each run calls applyRouteResult on that owner.
 */
final class RouteResultRunnable implements Runnable {
  private final RoutingUpdateListener owner;

  private RouteResultRunnable(final RoutingUpdateListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    RoutingUpdateListener.applyRouteResult(owner);
  }

  public static Runnable create(final RoutingUpdateListener owner) {
    return new RouteResultRunnable(owner);
  }
}
