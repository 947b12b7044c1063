/*
 * Routes toolbar clicks to XJMapActivity.handleToolbarClick with the bound activity, leaving any
 * branching on the clicked view to that static method.
 */
package com.alveno.map.ui.activity;

import android.view.View;

final class XJMapToolbarClickListener implements View.OnClickListener {
    private final XJMapActivity activity;

    private XJMapToolbarClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        XJMapActivity.handleToolbarClick(activity, view);
    }

    public static View.OnClickListener create(XJMapActivity activity) {
        return new XJMapToolbarClickListener(activity);
    }
}
