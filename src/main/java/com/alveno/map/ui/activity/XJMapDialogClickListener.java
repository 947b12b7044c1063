package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks, including the pressed button, to XJMapActivity.handleDialogClick
 * for this activity.
 */
final class XJMapDialogClickListener implements DialogInterface.OnClickListener {
    private final XJMapActivity activity;

    private XJMapDialogClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.handleDialogClick(activity, dialog, which);
    }

    public static DialogInterface.OnClickListener create(XJMapActivity activity) {
        return new XJMapDialogClickListener(activity);
    }
}
