/*
 * Click listener that closes its JoinGroupDialog through dismiss, so the pin is cleared and
 * KeyboardUtils.closeKeyboard runs as on other exits. Instances are made only through create.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class JoinGroupCancelListener implements View.OnClickListener {
    private final JoinGroupDialog dialog;

    private JoinGroupCancelListener(JoinGroupDialog joinGroupDialog) {
        this.dialog = joinGroupDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    public static View.OnClickListener create(JoinGroupDialog joinGroupDialog) {
        return new JoinGroupCancelListener(joinGroupDialog);
    }
}
