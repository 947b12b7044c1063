/*
 * Shows a centred popup that follows compass calibration. show resets the texts and opens the
 * popup only from uiState 0. updateTiltAngle turns raw heading samples into a count of covered 45°
 * sectors plus rounded pitch and roll, and posts them to the main thread. onCalibrationFinished
 * shows the full count and a done title, then schedules dismiss. Every view change goes through
 * mainHandler, whose queue show clears so that a dismiss left from an earlier run cannot close a
 * new one.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveno.map.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Compass calibration popup: asks the user to wave the phone in a figure eight and shows how many
 * of the eight 45° directions have been covered, and the phone's tilt. Sensor callbacks may come
 * from another thread, so the views are changed on the main looper.
 */
public class CalibrationDialog {
    /**
     * Number of sectors; 360 / 8 gives 45° per sector.
     */
    private static final int DIRECTIONS = 8;
    /** How long "done" stays visible before the popup closes. */
    private static final long FINISH_DELAY = 1000L;

    private final Context context;
    private final PopupWindow popup;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView tiltText;
    private final TextView titleText;
    /**
     * Bound to the main looper, so posts from sensor threads change views on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CalibrationDialog(Context context) {
        this.context = context;
        // Popup content has no parent yet, hence the null root.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_widget_calibration, null);
        titleText = (TextView) contentView.findViewById(R.id.ipsmap_calibration_title);
        progressBar = (ProgressBar) contentView.findViewById(R.id.ipsmap_calibration_progress);
        progressText = (TextView) contentView.findViewById(R.id.ipsmap_calibration_progress_text);
        tiltText = (TextView) contentView.findViewById(R.id.ipsmap_calibration_tilt);
        // Fixed width from a dimension resource, with the height wrapping the content.
        popup = new PopupWindow(contentView,
                context.getResources().getDimensionPixelSize(R.dimen.ipsmap_widget_calibration_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        reset();
    }

    /**
     * Shows the popup in the middle of root, only in the browse state (uiState 0) and only when it
     * is not already showing.
     */
    public void show(View root, int uiState) {
        // A null window token means root is not attached, and showing against it would fail.
        if (uiState != 0 || popup.isShowing() || root == null || root.getWindowToken() == null) {
            return;
        }
        // Drops a pending delayed dismiss or queued update from a previous session before the
        // texts are reset.
        mainHandler.removeCallbacksAndMessages(null);
        reset();
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows pitch and roll in whole degrees and how many of the eight directions the headings in
     * angles (degrees) fall into.
     */
    public void updateTiltAngle(float pitch, float roll, List<Integer> angles) {
        Set<Integer> sectors = new HashSet<>();
        if (angles != null) {
            for (Integer angle : angles) {
                if (angle != null) {
                    // Normalises the angle into 0..359 and then divides by 45: -30 becomes 330 and
                    // sector 7, 370 becomes 10 and sector 0, and 90 is sector 2.
                    sectors.add(((angle % 360) + 360) % 360 / (360 / DIRECTIONS));
                }
            }
        }
        // Computed on the caller's thread into finals that the posted lambda captures; the count
        // is 0 when angles is null or empty.
        final int covered = sectors.size();
        final int pitchDegrees = Math.round(pitch);
        final int rollDegrees = Math.round(roll);
        // Posts even while the popup is hidden, so the views are updated unseen.
        mainHandler.post(() -> {
            progressBar.setProgress(covered);
            progressText.setText(context.getString(R.string.ipsmap_widget_calibration_progress, covered));
            tiltText.setText(context.getString(R.string.ipsmap_widget_calibration_tilt, pitchDegrees, rollDegrees));
        });
    }

    /**
     * Shows all directions covered and "校准完成", then closes the popup a second later.
     */
    public void onCalibrationFinished() {
        mainHandler.post(() -> {
            // A finish reported after the popup has closed schedules no dismiss.
            if (!popup.isShowing()) {
                return;
            }
            progressBar.setProgress(DIRECTIONS);
            progressText.setText(context.getString(R.string.ipsmap_widget_calibration_progress, DIRECTIONS));
            titleText.setText(R.string.ipsmap_widget_calibration_done);
            // If the popup is closed and reopened within that second, show's
            // removeCallbacksAndMessages cancels this dismiss.
            mainHandler.postDelayed(this::dismiss, FINISH_DELAY);
        });
    }

    public void dismiss() {
        // Guarded so that a delayed dismiss after a manual close does nothing.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    private void reset() {
        titleText.setText(R.string.ipsmap_widget_calibration_title);
        progressBar.setProgress(0);
        progressText.setText(context.getString(R.string.ipsmap_widget_calibration_progress, 0));
        tiltText.setText(context.getString(R.string.ipsmap_widget_calibration_tilt, 0, 0));
    }
}
