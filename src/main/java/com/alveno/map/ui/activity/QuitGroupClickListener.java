/*
 * Lets a dialog button act on a group fixed when the listener is made. The click is forwarded to a
 * static handler on XJMapActivity.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener that captures the group id at creation. The group id, the dialog and the
 * pressed button id all go to onQuitGroupClick.
 */
final class QuitGroupClickListener implements DialogInterface.OnClickListener {
  private final XJMapActivity activity;
  /**
   * The reference is captured here, so a later change to the activity's groupId does not change
   * what this listener passes.
   */
  private final String groupId;

  private QuitGroupClickListener(
      final XJMapActivity activity,
      final String groupId
  ) {
    this.activity = activity;
    this.groupId = groupId;
  }

  @Override
  public void onClick(
      final DialogInterface dialog,
      final int which
  ) {
    XJMapActivity.onQuitGroupClick(activity, groupId, dialog, which);
  }

  public static DialogInterface.OnClickListener create(
      final XJMapActivity activity,
      final String groupId
  ) {
    return new QuitGroupClickListener(activity, groupId);
  }
}
