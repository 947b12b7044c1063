/*
 * Dialog button listener that passes the dialog and the pressed button's which value to the static
 * XJMapActivity.onDismissClick.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  /**
   * A single shared instance is enough because the listener holds no activity or other state.
   */
  private static final DismissClickListener INSTANCE = new DismissClickListener();

  private DismissClickListener() {
  }

  @Override
  public void onClick(
      final DialogInterface dialog,
      final int which
  ) {
    XJMapActivity.onDismissClick(dialog, which);
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }
}
