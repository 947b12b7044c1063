/*
 * Adapts the member list's item clicks to a static handler on XJMapActivity, with one activity per
 * listener.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.item.HistoryTagClickListener;

/**
 * Member list click listener. The clicked member's index goes unchanged to
 * XJMapActivity.onMemberClick for the bound activity.
 */
final class MemberClickListener implements HistoryTagClickListener {
  private final XJMapActivity activity;

  /**
   * The constructor is private, so instances come only from create.
   */
  private MemberClickListener(final XJMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(final int index) {
    XJMapActivity.onMemberClick(activity, index);
  }

  public static HistoryTagClickListener create(final XJMapActivity activity) {
    return new MemberClickListener(activity);
  }
}
