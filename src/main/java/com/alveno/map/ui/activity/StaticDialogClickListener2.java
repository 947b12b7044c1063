package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Holds no activity, so a single shared instance serves every dialog; clicks go to
 * XJMapActivity.onStaticClick.
 */
final class StaticDialogClickListener2 implements DialogInterface.OnClickListener {
    private static final StaticDialogClickListener2 INSTANCE = new StaticDialogClickListener2();

    private StaticDialogClickListener2() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.onStaticClick(dialog, which);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }
}
