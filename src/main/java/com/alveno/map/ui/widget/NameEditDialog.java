/*
 * Shows a bottom dialog with one name field, prefilled with the given name and the cursor at its
 * end. The close icon and finish button are wired to NameEditCloseListener and
 * NameEditFinishListener, which use the package-visible nameEdit and report through
 * NameEditListener. dismiss clears the field, so the prefilled name is gone if the same instance
 * is shown again.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.KeyboardUtils;
import com.alveno.map.R;

public class NameEditDialog {
    /**
     * Package-visible so NameEditFinishListener can read the typed name.
     */
    EditText nameEdit;
    private Context mContext;
    private Dialog progressDialog;
    private View contentView;

    public NameEditDialog(Context context, String name, final NameEditListener nameEditListener) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_loc_share_name, null);
        nameEdit = (EditText) contentView.findViewById(R.id.et_name);
        nameEdit.setText(name);
        // Puts the cursor after the last character so typing appends to the name; a null name
        // skips this step.
        if (name != null) {
            nameEdit.setSelection(name.length());
        }
        contentView.findViewById(R.id.iv_close).setOnClickListener(NameEditCloseListener.create(this, nameEditListener));
        contentView.findViewById(R.id.tv_finish).setOnClickListener(NameEditFinishListener.create(this, nameEditListener));
        progressDialog = new Dialog(mContext, R.style.IpsmapDialogBottom);
        progressDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog.setCanceledOnTouchOutside(false);//点击外部不关闭
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(mContext, 16);
        // Applies side and bottom padding from DensityUtils.dp2px for 16, with none on top,
        // keeping the panel off the screen edges.
        window.getDecorView().setPadding(padding, 0, padding, padding);
        window.setGravity(Gravity.BOTTOM);
        progressDialog.setCancelable(false);//点击外部不关闭
    }

    /**
     * Does nothing if the dialog is already showing. Otherwise KeyboardUtils.openKeyboard is
     * called for the name field before the window appears.
     */
    public void show() {
        if (progressDialog.isShowing()) {
            return;
        }
        KeyboardUtils.openKeyboard(mContext, nameEdit);
        progressDialog.show();
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            nameEdit.setText("");
            KeyboardUtils.closeKeyboard(mContext, nameEdit);
            progressDialog.dismiss();
        }
    }

    /**
     * The close icon always calls onCancel after dismissing; finish calls onSubmit only for
     * non-blank text.
     */
    public interface NameEditListener {
        void onCancel();

        void onSubmit(String name);
    }
}
