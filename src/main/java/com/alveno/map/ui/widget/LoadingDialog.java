/*
 * Wraps an Android Dialog that holds a spinner layout and a progress TextView, so that callers on
 * any thread can show it, update its percentage and hide it. Every public change goes through
 * runOnMain. On the main thread runOnMain runs the work at once; on any other thread it posts the
 * work to a main-looper Handler. showLoading resets the text, setProgress overwrites it and
 * hideLoading dismisses the dialog. isShowing reads the dialog state directly, without that hop.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alveno.map.R;

/**
 * Blocking loading dialog: a spinner and "加载中 N%". The map engine reports progress from its own
 * thread, so every method may be called off the main thread; the work then goes to the main looper.
 */
public class LoadingDialog {
    private final Context context;
    private final Dialog dialog;
    private final TextView progressText;
    /**
     * Bound to the main looper when the object is built, so posted actions always run on the UI
     * thread, whatever thread created this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_widget_loading_dialog, null);
        progressText = (TextView) contentView.findViewById(R.id.ipsmap_loading_text);
        dialog = new Dialog(context, R.style.IpsmapDialogCommon);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Neither a touch outside nor the back key closes it: only hideLoading() does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the dialog with the progress reset to the bare loading text.
     */
    public void showLoading() {
        runOnMain(() -> {
            progressText.setText(R.string.ipsmap_widget_loading);
            // Because of this check, a repeated showLoading only resets the text and does not call
            // show again.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });
    }

    /**
     * Closes the dialog if it is showing.
     */
    public void hideLoading() {
        runOnMain(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the percentage, clamped to 0-100, for example "加载中 42%".
     */
    public void setProgress(int percent) {
        // The value is clamped before it is posted, so setProgress(150) shows 100 and
        // setProgress(-3) shows 0.
        final int value = Math.max(0, Math.min(100, percent));
        runOnMain(() -> progressText.setText(context.getString(R.string.ipsmap_widget_loading_progress, value)));
    }

    /**
     * Reads the dialog on the calling thread. Just after a showLoading call from a background
     * thread, this can still return false until the posted action has run.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void runOnMain(Runnable action) {
        // On the main thread the action finishes before runOnMain returns. Calls from one
        // background thread are posted, and they run in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
