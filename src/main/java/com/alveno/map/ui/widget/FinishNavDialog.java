/*
 * Builds a full-width dialog anchored to the bottom of the screen that collects a post-navigation
 * rating, up to four preset comments chosen by checkbox, and free text. The constructor inflates
 * the layout and registers this object as each checkbox's OnCheckedChangeListener. It also gives
 * the rating bar a RatingChangeListener that writes back into the package-visible score field, and
 * attaches the caller's close and upload listeners unchanged. Callers should read getScore,
 * getSelectedComments and getContent before calling dismiss, because dismiss resets the
 * checkboxes, the text field and the rating bar.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.map.R;

import java.util.ArrayList;

public class FinishNavDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Package-visible so RatingChangeListener can push each reported count back into the bar.
     */
    XJRatingBar ratingBar;
    /**
     * Last count reported by the rating bar. In the shown code only RatingChangeListener writes
     * it, and it stays 0 until the user rates.
     */
    int score;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
    private TextView uploadButton;
    private EditText contentEdit;
    private ImageView closeButton;
    /**
     * Strings of the checked preset comments, in the order their boxes were checked. Each entry is
     * the string resource tied to its box, so the string identifies the box.
     */
    private ArrayList selectedComments;
    private Context context;
    private Dialog dialog;
    private View dialogView;

    public FinishNavDialog(Context context, View.OnClickListener closeListener, View.OnClickListener uploadListener) {
        this.context = context;
        // Inflated with a null parent, so the XML root's layout params are dropped; setContentView
        // below supplies MATCH_PARENT for both axes instead.
        dialogView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_finish_bottom, null);
        checkBox1 = (CheckBox) dialogView.findViewById(R.id.cv_checkBox1);
        checkBox1.setOnCheckedChangeListener(this);
        checkBox2 = (CheckBox) dialogView.findViewById(R.id.cv_checkBox2);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3 = (CheckBox) dialogView.findViewById(R.id.cv_checkBox3);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4 = (CheckBox) dialogView.findViewById(R.id.cv_checkBox4);
        checkBox4.setOnCheckedChangeListener(this);
        contentEdit = (EditText) dialogView.findViewById(R.id.tv_content);
        uploadButton = (TextView) dialogView.findViewById(R.id.tv_upload);
        uploadButton.setOnClickListener(uploadListener);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(closeListener);
        ratingBar = (XJRatingBar) dialogView.findViewById(R.id.rc_rate);
        // The listener keeps a reference to this dialog and updates both score and the bar's
        // selected count on every change.
        ratingBar.setOnRatingChangeListener(RatingChangeListener.create(this));
        selectedComments = new ArrayList();
        dialog = new Dialog(context, R.style.IpsmapDialogCommon);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);//点击外部不关闭
        Window window = dialog.getWindow();
        // With the decor padding cleared and the window width set to MATCH_PARENT below, the
        // content can reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window wraps its content vertically, so with BOTTOM gravity the panel sits at the
        // bottom and is only as tall as the layout needs.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // This also stops the back key from closing the dialog, so it closes only through dismiss,
        // for example from the close listener.
        dialog.setCancelable(false);//点击外部不关闭
    }

    /**
     * Returns early when the dialog is already showing, so repeated calls do not show it again.
     */
    public void show() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Resets inputs only while the dialog is showing, so a call while hidden does nothing.
     * Unchecking each box runs onCheckedChanged, which turns its text grey and removes its comment
     * from the list.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            ratingBar.setCountSelected(0);
            checkBox1.setChecked(false);
            checkBox2.setChecked(false);
            checkBox3.setChecked(false);
            checkBox4.setChecked(false);
            contentEdit.setText("");
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Branches on the view id of the four boxes and reads each box's selected state. A
        // selected box turns white and adds its comment only if it is absent; an unselected box
        // turns grey and drops its comment. Any other id is ignored.
        if (view.getId() == R.id.cv_checkBox1) {
            if (checkBox1.isSelected()) {
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment1))) {
                    selectedComments.add(context.getString(R.string.ipsmap_comment1));
                }
            } else {
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment1));
            }
        } else if (view.getId() == R.id.cv_checkBox2) {
            if (checkBox2.isSelected()) {
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment2))) {
                    selectedComments.add(context.getString(R.string.ipsmap_comment2));
                }
            } else {
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment2));
            }
        } else if (view.getId() == R.id.cv_checkBox3) {
            if (checkBox3.isSelected()) {
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment3))) {
                    selectedComments.add(context.getString(R.string.ipsmap_comment3));
                }
            } else {
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment3));
            }
        } else if (view.getId() == R.id.cv_checkBox4) {
            if (checkBox4.isSelected()) {
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment4))) {
                    selectedComments.add(context.getString(R.string.ipsmap_comment4));
                }
            } else {
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment4));
            }
        }
    }

    /**
     * Each checkbox calls this when its checked state changes. Checking turns the text white and
     * appends the box's comment; unchecking turns it grey and removes one copy. Android calls this
     * only on a real state change, so each add is paired with a later remove.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cv_checkBox1) {
            if (isChecked) {
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                selectedComments.add(context.getString(R.string.ipsmap_comment1));
            } else {
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment1));
            }
        } else if (compoundButton.getId() == R.id.cv_checkBox2) {
            if (isChecked) {
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                selectedComments.add(context.getString(R.string.ipsmap_comment2));
            } else {
                selectedComments.remove(context.getString(R.string.ipsmap_comment2));
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
            }
        } else if (compoundButton.getId() == R.id.cv_checkBox3) {
            if (isChecked) {
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                selectedComments.add(context.getString(R.string.ipsmap_comment3));
            } else {
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment3));
            }
        } else if (compoundButton.getId() == R.id.cv_checkBox4) {
            if (isChecked) {
                selectedComments.add(context.getString(R.string.ipsmap_comment4));
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
            } else {
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment4));
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so later checkbox changes and dismiss show through
     * in it.
     */
    public ArrayList getSelectedComments() {
        return selectedComments;
    }

    public String getContent() {
        // Returns the text exactly as typed, without trimming; it is empty after dismiss.
        return contentEdit.getText().toString();
    }

    public int getScore() {
        // Returns the last count reported by the rating bar; dismiss does not assign this field
        // itself.
        return score;
    }
}
