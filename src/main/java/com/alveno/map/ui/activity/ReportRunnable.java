package com.alveno.map.ui.activity;

/**
 * Runnable bound to an XJMapActivity$29. Each run calls adjustOutdoorZoom on that owner.
 */
final class ReportRunnable implements Runnable {
  private final XJMapActivity$29 owner;

  private ReportRunnable(final XJMapActivity$29 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    XJMapActivity$29.adjustOutdoorZoom(owner);
  }

  public static Runnable create(final XJMapActivity$29 owner) {
    return new ReportRunnable(owner);
  }
}
