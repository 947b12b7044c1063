/*
 * Handles the join dialog's submit button. It reads the code from the dialog's pin view, rejects a
 * value that is null or not exactly four characters, and otherwise passes it to
 * OnJoinListener.onSubmit before dismissing.
 */
package com.alveno.map.ui.widget;

import android.view.View;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class JoinGroupSubmitListener implements View.OnClickListener {
    private final JoinGroupDialog dialog;
    private final JoinGroupDialog.OnJoinListener listener;

    private JoinGroupSubmitListener(JoinGroupDialog joinGroupDialog, JoinGroupDialog.OnJoinListener onJoinListener) {
        this.dialog = joinGroupDialog;
        this.listener = onJoinListener;
    }

    @Override
    public void onClick(View view) {
        String groupId = dialog.pinView.getValue();
        // When a value is rejected, the dialog stays open with its input, so the user can correct
        // it.
        if (groupId == null || groupId.length() != 4) {
            T.showShort(R.string.ipsmap_invalid_groupId);
            return;
        }
        // onSubmit runs before dismiss clears the pin, and the string it received is already
        // extracted.
        listener.onSubmit(groupId);
        dialog.dismiss();
    }

    public static View.OnClickListener create(JoinGroupDialog joinGroupDialog, JoinGroupDialog.OnJoinListener onJoinListener) {
        return new JoinGroupSubmitListener(joinGroupDialog, onJoinListener);
    }
}
