package com.alveno.map.ui.activity;

import com.alveno.map.service.FloorItem;

/**
 * The FloorItem reference is fixed at creation. When the runnable runs, announceRerouteNode receives
 * that same object, in whatever state it is in by then.
 */
final class ServiceRunnable implements Runnable {
  private final RoutingUpdateListener owner;
  private final FloorItem service;

  private ServiceRunnable(
      final RoutingUpdateListener owner,
      final FloorItem service
  ) {
    this.owner = owner;
    this.service = service;
  }

  @Override
  public void run() {
    RoutingUpdateListener.announceRerouteNode(owner, service);
  }

  public static Runnable create(final RoutingUpdateListener owner, final FloorItem service) {
    return new ServiceRunnable(owner, service);
  }
}
