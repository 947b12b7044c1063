/*
 * Adapts DialogInterface.OnClickListener to a static handler on XJMapActivity, passing the dialog
 * and the button id unchanged.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance forwards every dialog click to
 * XJMapActivity.handleQuitCancel.
 */
final class QuitCancelListener implements DialogInterface.OnClickListener {
    private static final QuitCancelListener INSTANCE = new QuitCancelListener();

    private QuitCancelListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.handleQuitCancel(dialog, which);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }
}
