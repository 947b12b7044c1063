package com.alveno.map.ui.activity;

/**
 * Runnable bound to a ReportHandler. Each run calls onUpdateTick on that owner.
 */
final class UpdateRunnable implements Runnable {
  private final ReportHandler owner;

  private UpdateRunnable(final ReportHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    ReportHandler.onUpdateTick(owner);
  }

  public static Runnable create(final ReportHandler owner) {
    return new UpdateRunnable(owner);
  }
}
