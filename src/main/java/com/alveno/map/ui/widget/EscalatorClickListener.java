/*
 * Forwards a tap on the escalator row in two steps. It first calls applyTransportMode with
 * ESCALATOR, so the dialog repaints that row as selected. Only then does it notify the
 * TransportListener, which therefore runs after the view already shows the choice.
 */
package com.alveno.map.ui.widget;

import android.view.View;

import com.sails.engine.PathRoutingManager;

final class EscalatorClickListener implements View.OnClickListener {

    private final NavPreBottomDialog dialog;
    private final NavPreBottomDialog.TransportListener listener;

    private EscalatorClickListener(NavPreBottomDialog dialog, NavPreBottomDialog.TransportListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.applyTransportMode(PathRoutingManager.ESCALATOR);
        listener.onEscalatorSelected();
    }

    public static View.OnClickListener create(NavPreBottomDialog dialog, NavPreBottomDialog.TransportListener listener) {
        return new EscalatorClickListener(dialog, listener);
    }
}
