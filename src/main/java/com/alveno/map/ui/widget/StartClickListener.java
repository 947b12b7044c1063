/*
 * Relays a tap on the start-place area to onStartClicked. It holds only that listener and changes
 * no text itself; updating the displayed start is left to the listener.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class StartClickListener implements View.OnClickListener {

    private final NavPreBottomDialog.PlaceClickListener listener;

    private StartClickListener(NavPreBottomDialog.PlaceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onStartClicked();
    }

    public static View.OnClickListener create(NavPreBottomDialog.PlaceClickListener placeListener) {
        return new StartClickListener(placeListener);
    }
}
