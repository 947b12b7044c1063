/*
 * Forwards every checked-state change of the navigation volume checkbox to
 * NavBottomPopup.NavVolumeListener with the new state. This includes the change made when the
 * popup's dismiss rechecks the box. Instances are made only through create.
 */
package com.alveno.map.ui.widget;

import android.widget.CompoundButton;

final class NavVolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final NavBottomPopup.NavVolumeListener listener;

    private NavVolumeCheckListener(NavBottomPopup.NavVolumeListener navVolumeListener) {
        this.listener = navVolumeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        listener.onVolumeChanged(isChecked);
    }

    public static CompoundButton.OnCheckedChangeListener create(NavBottomPopup.NavVolumeListener navVolumeListener) {
        return new NavVolumeCheckListener(navVolumeListener);
    }
}
