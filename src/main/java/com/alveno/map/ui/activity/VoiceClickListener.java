/*
 * Set on the microphone button in initViews. handleVoiceClick either starts speech recognition
 * with a SpeechResultCallback or asks for the recording permission under the screen's own request
 * code.
 */
package com.alveno.map.ui.activity;

import android.view.View;

/**
 * Forwards button view clicks to XJMapActivity.handleVoiceClick and holds the activity as long as
 * the listener lives.
 */
final class VoiceClickListener implements View.OnClickListener {
    private final XJMapActivity activity;

    private VoiceClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        XJMapActivity.handleVoiceClick(activity, view);
    }

    public static View.OnClickListener create(XJMapActivity activity) {
        return new VoiceClickListener(activity);
    }
}
