/*
 * Relays a tap on the target-place area to onTargetClicked. It holds only that listener and
 * changes no text itself; updating the displayed target is left to the listener.
 */
package com.alveno.map.ui.widget;

import android.view.View;

final class TargetClickListener implements View.OnClickListener {

    private final NavPreBottomDialog.PlaceClickListener listener;

    private TargetClickListener(NavPreBottomDialog.PlaceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onTargetClicked();
    }

    public static View.OnClickListener create(NavPreBottomDialog.PlaceClickListener placeListener) {
        return new TargetClickListener(placeListener);
    }
}
