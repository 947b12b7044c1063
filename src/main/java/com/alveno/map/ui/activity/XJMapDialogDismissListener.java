/*
 * Forwards dialog dismissal to XJMapActivity.handleDialogDismiss, passing the activity bound at
 * creation along with the dismissed dialog.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

final class XJMapDialogDismissListener implements DialogInterface.OnDismissListener {
    private final XJMapActivity activity;

    /**
     * Private, so instances come only from create.
     */
    private XJMapDialogDismissListener(XJMapActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        XJMapActivity.handleDialogDismiss(activity, dialog);
    }

    public static DialogInterface.OnDismissListener create(XJMapActivity activity) {
        return new XJMapDialogDismissListener(activity);
    }
}
