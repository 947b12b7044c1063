/*
 * Shows a bottom-anchored dialog where the user enters a group code in a Pinview, then submits or
 * leaves. The close icon and cancel button are wired to small listeners that only call dismiss.
 * The submit button goes to JoinGroupSubmitListener, which reads the package-visible pinView,
 * checks the value and reports it through OnJoinListener. dismiss clears the pin and calls
 * KeyboardUtils.closeKeyboard before hiding the window, and the caller's dismiss listener then
 * runs.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.KeyboardUtils;
import com.alveno.map.R;

public class JoinGroupDialog {

    /**
     * Package-visible so JoinGroupSubmitListener can read the entered value.
     */
    Pinview pinView;
    private Context mContext;
    /**
     * Holds the join dialog window itself; every show and dismiss goes through it.
     */
    private Dialog progressDialog;
    private View contentView;
    private Button btn_cancel, btn_submit;
    private ImageView iv_close;

    public JoinGroupDialog(Context context, final OnJoinListener joinListener, DialogInterface.OnDismissListener dismissListener) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_loc_share_join, null);
        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        pinView = (Pinview) contentView.findViewById(R.id.pinview);
        btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btn_submit = (Button) contentView.findViewById(R.id.btn_next);
        iv_close.setOnClickListener(JoinGroupCloseListener.create(this));
        btn_cancel.setOnClickListener(JoinGroupCancelListener.create(this));
        btn_submit.setOnClickListener(JoinGroupSubmitListener.create(this, joinListener));
        progressDialog = new Dialog(mContext, R.style.IpsmapDialogCommon);
        progressDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog.setCanceledOnTouchOutside(false);//点击外部不关闭
        Window window = progressDialog.getWindow();
        int padding = DensityUtils.dp2px(mContext, 16);
        // The decor view gets side and bottom padding from DensityUtils.dp2px for 16 and no top
        // padding, which keeps the panel off the screen edges.
        window.getDecorView().setPadding(padding, 0, padding, padding);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        progressDialog.setCancelable(false);//点击外部不关闭
        // Runs after every dismissal of the window, including those triggered through the close,
        // cancel and submit buttons.
        progressDialog.setOnDismissListener(dismissListener);
    }

    /**
     * Does nothing if the dialog is already showing. Otherwise KeyboardUtils.openKeyboard is
     * called for the pin view before the window appears.
     */
    public void show() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        KeyboardUtils.openKeyboard(mContext, pinView);
        progressDialog.show();
    }

    /**
     * Clears the pin before closing so a reopened dialog starts empty; it acts only while the
     * dialog is showing.
     */
    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            pinView.clearValue();
            KeyboardUtils.closeKeyboard(mContext, pinView);
            progressDialog.dismiss();
        }
    }

    /**
     * Receives only a code that has passed JoinGroupSubmitListener's check for exactly four
     * characters.
     */
    public interface OnJoinListener {
        void onSubmit(String groupId);
    }
}
