/*
 * Relays a tap on the navigation view to onNavigateClicked. The dialog can stop these taps by
 * disabling the view through setNavigateEnabled.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class NavigateClickListener implements View.OnClickListener {

    private final NavPreBottomDialog.NavActionListener listener;

    private NavigateClickListener(NavPreBottomDialog.NavActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onNavigateClicked();
    }

    public static View.OnClickListener create(NavPreBottomDialog.NavActionListener navActionListener) {
        return new NavigateClickListener(navActionListener);
    }
}
