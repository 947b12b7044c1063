package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Forwards view clicks to XJMapActivity.handleViewClick and holds the activity as long as the
 * listener lives.
 */
final class XJMapViewClickListener implements View.OnClickListener {
    private final XJMapActivity activity;

    private XJMapViewClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        XJMapActivity.handleViewClick(activity, view);
    }

    public static View.OnClickListener create(XJMapActivity activity) {
        return new XJMapViewClickListener(activity);
    }
}
