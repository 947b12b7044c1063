/*
 * Builds VoiceRecognizer instances and, when the context is a BaseActivity, registers the new
 * instance with that activity before returning it.
 */
package com.alveno.map.voice.recognizer;

import android.content.Context;

import com.alveno.map.base.BaseActivity;
import com.alveno.map.search.callback.SearchStateListener;

/**
 * Creates voice recognizers.
 */
public final class VoiceRecognizerFactory {

    /**
     * Only static use is possible.
     */
    private VoiceRecognizerFactory() {
    }

    /**
     * The new recognizer reports its listening state to listener (may be null). When ctx is a
     * BaseActivity it becomes the recognizer that the activity's startSpeechRecognition uses. The
     * caller releases it.
     */
    public static VoiceRecognizer createRecognizer(Context ctx, SearchStateListener listener) {
        VoiceRecognizer recognizer = new VoiceRecognizer(ctx, listener);
        // A plain Context, such as an Application, gets a recognizer that no activity knows about.
        if (ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).setVoiceRecognizer(recognizer);
        }
        return recognizer;
    }
}
