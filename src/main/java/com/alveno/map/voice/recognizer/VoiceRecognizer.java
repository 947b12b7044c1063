/*
 * Wraps one platform SpeechRecognizer that is created in the constructor and lives until release,
 * for single-shot Mandarin free-form input. startListening stores the caller's callback and sends
 * a recognize intent. The inner Listener turns the platform's callbacks into true/false calls on
 * the state listener and hands the first recognized string to whichever callback was stored last.
 * After release the recognizer field is null, so later startListening calls do nothing and a late
 * result finds no callback.
 */
package com.alveno.map.voice.recognizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.base.BaseActivity;
import com.alveno.map.search.callback.SearchStateListener;

import java.util.ArrayList;

/**
 * Speech input through Android's SpeechRecognizer (Mandarin, free form). The state listener hears
 * true while listening and false when it ends; the first result goes to the callback given to
 * startListening.
 */
public class VoiceRecognizer {
    private static final String TAG = "VoiceRecognizer";

    private final Context context;
    private final SearchStateListener stateListener;
    private SpeechRecognizer speechRecognizer;
    /**
     * Replaced by every startListening call and read only in onResults, so a result is always
     * delivered to the latest caller. Cleared by release.
     */
    private BaseActivity.StringCallback callback;

    /**
     * Package-private, so code outside this package gets instances through VoiceRecognizerFactory.
     * The listener is attached once here and serves every later recognition.
     */
    VoiceRecognizer(Context context, SearchStateListener stateListener) {
        this.context = context;
        this.stateListener = stateListener;
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(new Listener());
    }

    /**
     * Starts one recognition; its first result goes to callback.
     */
    public void startListening(BaseActivity.StringCallback callback) {
        // Null only after release, so a released recognizer ignores the request and keeps the
        // cleared callback.
        if (speechRecognizer == null) {
            return;
        }
        // Set before the request starts so that a result arriving for this request already sees
        // the new callback.
        this.callback = callback;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        speechRecognizer.startListening(intent);
    }

    /**
     * Destroys the underlying recognizer; no callback runs afterwards.
     */
    public void release() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        callback = null;
    }

    /**
     * The state listener may be null, since the factory passes it through unchecked.
     */
    private void reportState(boolean listening) {
        if (stateListener != null) {
            stateListener.onStateChanged(listening);
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            // Both readiness and speech start report true, so the listener can hear true twice in
            // one session.
            reportState(true);
        }

        @Override
        public void onBeginningOfSpeech() {
            reportState(true);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            reportState(false);
        }

        @Override
        public void onError(int error) {
            L.e(TAG, "recognition error " + error);
            // An error ends the session with only a false state. The callback is not called, so
            // callers learn of a failure only through the state listener.
            reportState(false);
        }

        @Override
        public void onResults(Bundle results) {
            // The state turns false before the text is delivered, so the listener sees listening
            // end even when there is no result.
            reportState(false);
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The field is read once, so the null check and the call use the same callback.
            BaseActivity.StringCallback target = callback;
            // A missing bundle, a missing list or an empty list delivers nothing. Otherwise only
            // the top candidate, index 0, is passed on.
            if (texts != null && !texts.isEmpty() && target != null) {
                target.onResult(texts.get(0));
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
