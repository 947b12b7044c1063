/*
 * Runnable that calls PanelHandler.onOverlayTick for the handler it was created with, once each
 * time it is run.
 */
package com.alveno.map.ui.activity;

final class OverlayRunnable implements Runnable {
  private final PanelHandler owner;

  private OverlayRunnable(final PanelHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    PanelHandler.onOverlayTick(owner);
  }

  public static Runnable create(final PanelHandler owner) {
    return new OverlayRunnable(owner);
  }
}
