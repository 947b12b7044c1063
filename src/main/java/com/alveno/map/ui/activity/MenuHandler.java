/*
 * Builds and shows the group menu dialog for XJMapActivity. Item clicks go to
 * GroupMenuClickListener, and the negative button goes to the shared MenuCancelListener.
 */
package com.alveno.map.ui.activity;

import android.app.AlertDialog;

import com.alveno.map.R;

/**
 * The location-sharing group menu of XJMapActivity.
 */
final class MenuHandler {
  final XJMapActivity activity;
  final Runnable menuRunnable;

  MenuHandler(XJMapActivity activity) {
    this.activity = activity;
    this.menuRunnable = MenuRunnable.create(this);
  }

  /**
   * Shows the menu: create, join, name, members, quit.
   */
  static void onMenuTick(MenuHandler owner) {
    // The title names the current group when groupId is set. When groupId is null, the title is
    // the plain group string.
    new AlertDialog.Builder(owner.activity)
        .setTitle(owner.activity.groupId == null ? owner.activity.getString(R.string.ipsmap_group)
            : owner.activity.getString(R.string.ipsmap_group_current, owner.activity.groupId))
        .setItems(R.array.ipsmap_group_menu, GroupMenuClickListener.create(owner.activity))
        .setNegativeButton(R.string.ipsmap_no, MenuCancelListener.getInstance())
        .show();
  }
}
