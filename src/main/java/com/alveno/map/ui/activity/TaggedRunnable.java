package com.alveno.map.ui.activity;

/**
 * The tag is fixed at creation. Each run passes that tag to StopHandler.onTaggedTick.
 */
final class TaggedRunnable implements Runnable {
  private final StopHandler owner;
  private final String tag;

  private TaggedRunnable(
      final StopHandler owner,
      final String tag
  ) {
    this.owner = owner;
    this.tag = tag;
  }

  @Override
  public void run() {
    StopHandler.onTaggedTick(owner, tag);
  }

  public static Runnable create(final StopHandler owner, final String tag) {
    return new TaggedRunnable(owner, tag);
  }
}
