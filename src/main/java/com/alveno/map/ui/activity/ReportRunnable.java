package com.alveno.map.ui.activity;

/**
 * Runnable bound to a ReportHandler. Each run calls onReportTick on that owner.
 */
final class ReportRunnable implements Runnable {
  private final ReportHandler owner;

  private ReportRunnable(final ReportHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    ReportHandler.onReportTick(owner);
  }

  public static Runnable create(final ReportHandler owner) {
    return new ReportRunnable(owner);
  }
}
