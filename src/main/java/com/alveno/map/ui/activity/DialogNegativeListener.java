/*
 * Adapts a dialog's negative button to XJMapActivity: each click is handed, with the dialog and
 * the button id, to the static onNegativeClick for the activity that was given to create.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

final class DialogNegativeListener implements DialogInterface.OnClickListener {
    private final XJMapActivity activity;

    private DialogNegativeListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.onNegativeClick(activity, dialog, which);
    }

    public static DialogInterface.OnClickListener create(XJMapActivity activity) {
        return new DialogNegativeListener(activity);
    }
}
