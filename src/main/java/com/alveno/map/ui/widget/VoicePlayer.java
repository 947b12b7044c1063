/*
 * Wraps a TextToSpeech engine created on the application context, with this object as its init
 * callback. Until onInit reports success, texts wait in pending; onInit then sets the Chinese
 * locale and replays them with QUEUE_ADD. speak and announce handle the busy and not-ready states
 * differently. All public methods and onInit are synchronized on the player, so the pending list,
 * ready and the utterance counter change under one lock. play numbers every utterance and picks
 * the speak overload by API level.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.alveno.location.xunjimap.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Navigation voice over Android's TextToSpeech in Chinese. Text given before the engine is ready is
 * kept and spoken, in order, once it is.
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {
    private static final String TAG = "VoicePlayer";

    private final TextToSpeech tts;
    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private int utteranceCount;

    public VoicePlayer(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public synchronized void onInit(int status) {
        // On failure ready never becomes true, so afterwards speak without flush returns false and
        // announce keeps collecting into pending.
        if (status != TextToSpeech.SUCCESS) {
            L.e(TAG, "text to speech init failed: " + status);
            pending.clear();
            return;
        }
        int result = tts.setLanguage(Locale.CHINA);
        // A missing or unsupported language is only logged; ready is still set below.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            L.e(TAG, "Chinese voice not available: " + result);
        }
        ready = true;
        // Texts are replayed in arrival order with QUEUE_ADD. Any flush made before the engine was
        // ready has already emptied the list down to the flushed text and what came after it.
        for (String text : pending) {
            play(text, TextToSpeech.QUEUE_ADD);
        }
        pending.clear();
    }

    /**
     * With flush, interrupts whatever is spoken and says text at once. Without flush, says text only
     * when nothing is being spoken. Returns whether the text was accepted; a flushed text given
     * before the engine is ready is kept for it and counts as accepted.
     */
    public synchronized boolean speak(String text, boolean flush) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (flush) {
            if (!ready) {
                // Only the latest flushed text survives: two flushed calls before init leave just
                // the second one.
                pending.clear();
                pending.add(text);
                return true;
            }
            return play(text, TextToSpeech.QUEUE_FLUSH);
        }
        // A non-flush speak is not kept in pending. While the engine is busy or not ready, it is
        // simply refused.
        if (!ready || tts.isSpeaking()) {
            return false;
        }
        return play(text, TextToSpeech.QUEUE_ADD);
    }

    /**
     * Always queues text: after what is spoken now, or instead of it with flush.
     */
    public synchronized void announce(String text, boolean flush) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!ready) {
            if (flush) {
                pending.clear();
            }
            // Unlike speak, announce keeps non-flushed texts while it waits, so three calls made
            // before init are all spoken, in order.
            pending.add(text);
            return;
        }
        play(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD);
    }

    /**
     * Stops the current text and drops everything queued.
     */
    public synchronized void stop() {
        pending.clear();
        if (ready) {
            tts.stop();
        }
    }

    /**
     * Shuts the engine down; the player speaks no more afterwards.
     */
    public synchronized void release() {
        pending.clear();
        // Clearing ready first makes any later speak without flush return false at once.
        ready = false;
        tts.stop();
        tts.shutdown();
    }

    private boolean play(String text, int queueMode) {
        // Ids are TAG followed by a running counter, such as VoicePlayer1 and VoicePlayer2, so
        // they are unique within one player.
        String utteranceId = TAG + (++utteranceCount);
        int result;
        // From API 21 the overload that takes a Bundle and an utterance id is used; older versions
        // pass the id in a HashMap of params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = tts.speak(text, queueMode, null, utteranceId);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            result = tts.speak(text, queueMode, params);
        }
        return result == TextToSpeech.SUCCESS;
    }
}
