/*
 * Adapts the static group menu handler to a dialog click listener. The dialog and the button or
 * item index pass straight through, and create returns a new listener on each call.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks, including the pressed button, to
 * XJMapActivity.handleGroupMenuClick for this activity.
 */
final class GroupMenuClickListener implements DialogInterface.OnClickListener {
    private final XJMapActivity activity;

    private GroupMenuClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.handleGroupMenuClick(activity, dialog, which);
    }

    public static DialogInterface.OnClickListener create(XJMapActivity activity) {
        return new GroupMenuClickListener(activity);
    }
}
