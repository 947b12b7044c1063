/*
 * Wraps the activity's static compass handler as a View listener. Instances are made only through
 * create, one per call, and the clicked view is passed on untouched.
 */
package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Forwards view clicks to XJMapActivity.handleCompassClick and holds the activity as long as the
 * listener lives.
 */
final class CompassClickListener implements View.OnClickListener {
    private final XJMapActivity activity;

    private CompassClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        XJMapActivity.handleCompassClick(activity, view);
    }

    public static View.OnClickListener create(XJMapActivity activity) {
        return new CompassClickListener(activity);
    }
}
