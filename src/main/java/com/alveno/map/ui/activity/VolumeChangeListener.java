/*
 * Given to the NavBottomPopup in initViews. onNavVolumeChanged stores the choice in voiceEnabled
 * and, when the volume is turned off, stops the VoicePlayer straight away.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.ui.widget.NavBottomPopup;

/**
 * Adapts NavBottomPopup volume toggles to XJMapActivity.onNavVolumeChanged, keeping a reference to
 * the activity it was created for.
 */
final class VolumeChangeListener implements NavBottomPopup.NavVolumeListener {
    private final XJMapActivity activity;

    private VolumeChangeListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVolumeChanged(boolean isVolumeOn) {
        XJMapActivity.onNavVolumeChanged(activity, isVolumeOn);
    }

    public static NavBottomPopup.NavVolumeListener create(XJMapActivity activity) {
        return new VolumeChangeListener(activity);
    }
}
