/*
 * Relays a tap on the simulation view to onSimulateClicked. The dialog never disables this view,
 * so taps arrive whenever the popup is shown.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class SimulateClickListener implements View.OnClickListener {

    private final NavPreBottomDialog.NavActionListener listener;

    private SimulateClickListener(NavPreBottomDialog.NavActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onSimulateClicked();
    }

    public static View.OnClickListener create(NavPreBottomDialog.NavActionListener navActionListener) {
        return new SimulateClickListener(navActionListener);
    }
}
