/*
 * Packs a StopHandler and a hint into a postable Runnable, so the hint shown is the one chosen
 * when the task was made. Only create builds one.
 */
package com.alveno.map.ui.activity;

/**
 * The hint is fixed at creation. Each run passes that hint to StopHandler.onHintTick.
 */
final class HintRunnable implements Runnable {
  private final StopHandler owner;
  private final String hint;

  private HintRunnable(
      final StopHandler owner,
      final String hint
  ) {
    this.owner = owner;
    this.hint = hint;
  }

  @Override
  public void run() {
    StopHandler.onHintTick(owner, hint);
  }

  public static Runnable create(final StopHandler owner, final String hint) {
    return new HintRunnable(owner, hint);
  }
}
