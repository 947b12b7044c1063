package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance forwards every dialog click to
 * XJMapActivity.handleStaticDialogClick.
 */
final class StaticDialogClickListener implements DialogInterface.OnClickListener {
    private static final StaticDialogClickListener INSTANCE = new StaticDialogClickListener();

    private StaticDialogClickListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.handleStaticDialogClick(dialog, which);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }
}
