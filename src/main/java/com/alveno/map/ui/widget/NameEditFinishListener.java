/*
 * Finish-button listener for NameEditDialog. It rejects text that is empty or only whitespace and
 * leaves the dialog open; otherwise it passes the text to onSubmit and then dismisses.
 */
package com.alveno.map.ui.widget;

import android.text.TextUtils;
import android.view.View;

import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

final class NameEditFinishListener implements View.OnClickListener {
    private final NameEditDialog dialog;
    private final NameEditDialog.NameEditListener listener;

    private NameEditFinishListener(NameEditDialog nameEditDialog, NameEditDialog.NameEditListener nameEditListener) {
        this.dialog = nameEditDialog;
        this.listener = nameEditListener;
    }

    @Override
    public void onClick(View view) {
        String text = dialog.nameEdit.getText().toString();
        // The blank test uses the trimmed text, but the untrimmed text is submitted. For example,
        // "  abc " reaches onSubmit with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            T.showShort(R.string.ipsmap_empty_content);
            return;
        }
        listener.onSubmit(text);
        dialog.dismiss();
    }

    public static View.OnClickListener create(NameEditDialog nameEditDialog, NameEditDialog.NameEditListener nameEditListener) {
        return new NameEditFinishListener(nameEditDialog, nameEditListener);
    }
}
