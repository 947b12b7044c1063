package com.alveno.map.ui.activity;

/**
 * Runnable bound to an XJMapActivity$29. Each run calls applyRouteResult on that owner.
 */
final class UpdateRunnable implements Runnable {
  private final XJMapActivity$29 owner;

  private UpdateRunnable(final XJMapActivity$29 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    XJMapActivity$29.applyRouteResult(owner);
  }

  public static Runnable create(final XJMapActivity$29 owner) {
    return new UpdateRunnable(owner);
  }
}
