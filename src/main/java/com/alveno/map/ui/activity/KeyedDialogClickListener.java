package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener that captures a key at creation. The key, the dialog and the pressed
 * button id all go to onKeyedDialogClick.
 */
final class KeyedDialogClickListener implements DialogInterface.OnClickListener {
  private final XJMapActivity activity;
  private final String key;

  private KeyedDialogClickListener(
      final XJMapActivity activity,
      final String key
  ) {
    this.activity = activity;
    this.key = key;
  }

  @Override
  public void onClick(
      final DialogInterface dialog,
      final int which
  ) {
    XJMapActivity.onKeyedDialogClick(activity, key, dialog, which);
  }

  public static DialogInterface.OnClickListener create(
      final XJMapActivity activity,
      final String key
  ) {
    return new KeyedDialogClickListener(activity, key);
  }
}
