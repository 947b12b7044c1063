/*
 * Wraps a Dialog built from a layout with a content text and two button texts, sized to the screen
 * width minus a side margin and centred. Each button starts with a listener that only dismisses.
 * setOnConfirmListener and setOnCancelListener replace that listener, so a caller that wants the
 * dialog closed calls dismiss from its own listener. show and dismiss check isShowing, so repeated
 * calls do nothing.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alveno.map.R;

/**
 * Small centred dialog with a question and two buttons. Until a listener is set, a button only
 * closes the dialog; a listener that is set replaces that and closes the dialog itself.
 */
public class ConfirmDialog {
    private Dialog dialog;
    private TextView confirmButton;
    private TextView cancelButton;

    public ConfirmDialog(Context context, String confirmText, String cancelText, String content) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_widget_confirm_dialog, null);
        ((TextView) contentView.findViewById(R.id.ipsmap_confirm_content)).setText(content);
        confirmButton = (TextView) contentView.findViewById(R.id.ipsmap_confirm_ok);
        confirmButton.setText(confirmText);
        cancelButton = (TextView) contentView.findViewById(R.id.ipsmap_confirm_cancel);
        cancelButton.setText(cancelText);
        // One shared listener for both buttons until a caller replaces it.
        View.OnClickListener closeListener = view -> dismiss();
        confirmButton.setOnClickListener(closeListener);
        cancelButton.setOnClickListener(closeListener);

        dialog = new Dialog(context, R.style.IpsmapDialogCommon);
        // Must come before setContentView, because the platform rejects feature requests once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the two buttons close it, so the caller always learns the answer.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // Transparent so only the layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int margin = context.getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_dialog_margin);
        // With the width set to MATCH_PARENT below, this padding is what leaves margin pixels on
        // each side.
        window.getDecorView().setPadding(margin, 0, margin, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // A View holds only one click listener, so this drops the built-in dismiss.
        confirmButton.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void show() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
