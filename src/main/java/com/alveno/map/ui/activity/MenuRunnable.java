/*
 * Runnable that calls MenuHandler.onMenuTick for the handler it was created with, once each time
 * it is run.
 */
package com.alveno.map.ui.activity;

final class MenuRunnable implements Runnable {
  private final MenuHandler owner;

  private MenuRunnable(final MenuHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    MenuHandler.onMenuTick(owner);
  }

  public static Runnable create(final MenuHandler owner) {
    return new MenuRunnable(owner);
  }
}
