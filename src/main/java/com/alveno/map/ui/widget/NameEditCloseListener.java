/*
 * Close-icon listener for NameEditDialog. It dismisses the dialog first, which clears the name
 * field and calls KeyboardUtils.closeKeyboard, then calls NameEditListener.onCancel, so the
 * callback runs after the dialog has closed. Instances are made only through create.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class NameEditCloseListener implements View.OnClickListener {
    private final NameEditDialog dialog;
    private final NameEditDialog.NameEditListener listener;

    private NameEditCloseListener(NameEditDialog nameEditDialog, NameEditDialog.NameEditListener nameEditListener) {
        this.dialog = nameEditDialog;
        this.listener = nameEditListener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        listener.onCancel();
    }

    public static View.OnClickListener create(NameEditDialog nameEditDialog, NameEditDialog.NameEditListener nameEditListener) {
        return new NameEditCloseListener(nameEditDialog, nameEditListener);
    }
}
