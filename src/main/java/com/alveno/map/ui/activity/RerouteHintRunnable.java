/*
 * Carries a floor item into a delayed post. When it runs, announceRerouteNode decides whether the
 * reroute hint is still due.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.service.FloorItem;

/**
 * The FloorItem reference is fixed at creation. When the runnable runs, announceRerouteNode receives
 * that same object, in whatever state it is in by then.
 */
final class RerouteHintRunnable implements Runnable {
  private final RoutingUpdateListener owner;
  /**
   * The item is held by reference, so changes made to it after posting are visible at run time.
   */
  private final FloorItem navItem;

  private RerouteHintRunnable(
      final RoutingUpdateListener owner,
      final FloorItem navItem
  ) {
    this.owner = owner;
    this.navItem = navItem;
  }

  @Override
  public void run() {
    RoutingUpdateListener.announceRerouteNode(owner, navItem);
  }

  public static Runnable create(final RoutingUpdateListener owner, final FloorItem navItem) {
    return new RerouteHintRunnable(owner, navItem);
  }
}
