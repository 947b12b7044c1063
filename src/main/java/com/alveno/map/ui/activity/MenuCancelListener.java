/*
 * Forwards a dialog's button click to a static handler on XJMapActivity, passing the dialog and
 * the button id unchanged.
 */
package com.alveno.map.ui.activity;

import android.content.DialogInterface;

/**
 * Holds no activity, so a single shared instance serves every dialog; clicks go to
 * XJMapActivity.onMenuCancel.
 */
final class MenuCancelListener implements DialogInterface.OnClickListener {
    private static final MenuCancelListener INSTANCE = new MenuCancelListener();

    /**
     * The private constructor leaves INSTANCE, built when the class loads, as the only object.
     */
    private MenuCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        XJMapActivity.onMenuCancel(dialog, which);
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }
}
