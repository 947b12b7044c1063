/*
 * Created by handleVoiceClick when the recording permission is held, and handed to
 * startSpeechRecognition. The recognised text goes to handleSpeechResult, which asks the presenter
 * to load synonyms for it within the activity's project.
 */
package com.alveno.map.ui.activity;

import com.alveno.map.base.BaseActivity;

/**
 * Forwards each string result to XJMapActivity.handleSpeechResult for the activity held by this
 * callback.
 */
final class SpeechResultCallback implements BaseActivity.StringCallback {
    private final XJMapActivity activity;

    private SpeechResultCallback(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String text) {
        XJMapActivity.handleSpeechResult(activity, text);
    }

    public static BaseActivity.StringCallback create(XJMapActivity activity) {
        return new SpeechResultCallback(activity);
    }
}
