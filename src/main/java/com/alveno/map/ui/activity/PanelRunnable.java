/*
 * Runnable that calls PanelHandler.onPanelTick for the handler it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class PanelRunnable implements Runnable {
  private final PanelHandler owner;

  private PanelRunnable(final PanelHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    PanelHandler.onPanelTick(owner);
  }

  public static Runnable create(final PanelHandler owner) {
    return new PanelRunnable(owner);
  }
}
