package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Forwards button view clicks to XJMapActivity.handleButtonClick and holds the activity as long as
 * the listener lives.
 */
final class XJMapButtonClickListener implements View.OnClickListener {
    private final XJMapActivity activity;

    private XJMapButtonClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        XJMapActivity.handleButtonClick(activity, view);
    }

    public static View.OnClickListener create(XJMapActivity activity) {
        return new XJMapButtonClickListener(activity);
    }
}
