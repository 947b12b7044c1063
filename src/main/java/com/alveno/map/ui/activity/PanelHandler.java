package com.alveno.map.ui.activity;

/**
 * Delayed panel work of XJMapActivity: the route panel and its overlay once a sheet has gone.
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
    owner.activity.routePanel.showAt(owner.activity.rootView);
    owner.activity.collapseRoutePanel();
  }

  static void onOverlayTick(PanelHandler owner) {
    owner.activity.refreshRouteOverlay();
  }
}
