/*
 * Click listener for the join dialog's close icon. It calls JoinGroupDialog.dismiss, which clears
 * the pin and calls KeyboardUtils.closeKeyboard, and it is built only through create.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class JoinGroupCloseListener implements View.OnClickListener {
    private final JoinGroupDialog dialog;

    private JoinGroupCloseListener(JoinGroupDialog joinGroupDialog) {
        this.dialog = joinGroupDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    public static View.OnClickListener create(JoinGroupDialog joinGroupDialog) {
        return new JoinGroupCloseListener(joinGroupDialog);
    }
}
