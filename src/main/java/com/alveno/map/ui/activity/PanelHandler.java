/*
 * Holds two runnables, built once per handler, for posting panel work to run later. The tick
 * methods read the activity's panels and navigation state directly.
 */
package com.alveno.map.ui.activity;

/**
 * Delayed panel work of XJMapActivity: the route panel once a sheet has gone, the navigation panels
 * once the route panel has gone.
 */
final class PanelHandler {
  final XJMapActivity activity;
  final Runnable panelRunnable;
  final Runnable overlayRunnable;

  PanelHandler(XJMapActivity activity) {
    this.activity = activity;
    this.panelRunnable = PanelRunnable.create(this);
    this.overlayRunnable = OverlayRunnable.create(this);
  }

  static void onPanelTick(PanelHandler owner) {
    // Collapsing comes after showing, so it acts on the panel that was just shown.
    owner.activity.routePanel.showAt(owner.activity.rootView);
    owner.activity.collapseRoutePanel();
  }

  /**
   * Shows the navigation panels while navigating.
   */
  static void onOverlayTick(PanelHandler owner) {
    XJMapActivity activity = owner.activity;
    // The check is made when the tick runs. If navigation ended in the meantime, no panels are
    // shown.
    if (activity.navigationState != 4 && activity.navigationState != 5) {
      return;
    }
    activity.navigationPanel.showAt(activity.rootView);
    activity.infoPanel.show(activity.rootView);
    // With no target region, the info panel gets an empty name.
    activity.infoPanel.setTarget(activity.targetRegion == null ? "" : activity.targetRegion.getName());
  }
}
