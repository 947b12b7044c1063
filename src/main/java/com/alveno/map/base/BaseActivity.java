/*
 * Base class for screens. onCreate stores the activity in context, inflates the subclass's layout,
 * then calls initViews and initData in that order, so views exist before data is loaded into them.
 * The permission helpers wrap the support library's check and request calls. Speech recognition
 * uses the recognizer registered through setVoiceRecognizer, or creates one on first use.
 * onDestroy releases only a recognizer it created itself. Errors reported to the view are shown as
 * a short message of the exception's text.
 */
package com.alveno.map.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.voice.recognizer.VoiceRecognizer;
import com.alveno.map.voice.recognizer.VoiceRecognizerFactory;

/**
 * Base screen: sets the layout, then runs initViews and initData. Also checks and asks for
 * permissions and runs speech recognition.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * This activity. Public because the map screen's listener classes (ui.activity, not
     * subclasses) read it.
     */
    public Context context;

    /**
     * The recognizer startSpeechRecognition listens on; registered by VoiceRecognizerFactory.
     */
    private VoiceRecognizer voiceRecognizer;
    /**
     * Set when startSpeechRecognition had to create the recognizer itself; released in onDestroy.
     */
    private VoiceRecognizer ownRecognizer;

    /**
     * Receives the recognised speech text.
     */
    public interface StringCallback {
        void onResult(String text);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and the init hooks, so subclass code run from them can already
        // read context.
        context = this;
        setContentView(getLayoutId());
        // initViews runs before initData, so initData can rely on views bound there.
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // A recognizer created by a subclass is released by that subclass.
        if (ownRecognizer != null) {
            ownRecognizer.release();
            ownRecognizer = null;
        }
        // Dropping the registered recognizer means a later startSpeechRecognition call would
        // create a fresh one of its own.
        voiceRecognizer = null;
        super.onDestroy();
    }

    /**
     * True when every permission is granted.
     */
    protected boolean hasPermissions(String[] permissions) {
        // An empty array has nothing to fail, so it yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void askPermissions(int requestCode, String[] permissions) {
        // The user's answer arrives in onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Makes this the recognizer that startSpeechRecognition listens on.
     */
    public void setVoiceRecognizer(VoiceRecognizer recognizer) {
        this.voiceRecognizer = recognizer;
    }

    /**
     * Starts listening; the first recognised text goes to callback. Without a registered
     * recognizer one is created here (with no state listener) and released in onDestroy.
     */
    public void startSpeechRecognition(StringCallback callback) {
        if (voiceRecognizer == null) {
            // Runs only while no recognizer is registered, so a registered recognizer always takes
            // precedence over a self-made one.
            ownRecognizer = VoiceRecognizerFactory.createRecognizer(this, null);
            voiceRecognizer = ownRecognizer;
        }
        voiceRecognizer.startListening(callback);
    }

    @Override
    public void onError(IpsException e) {
        // Shared error display for every subclass; subclasses override onError to react
        // differently.
        T.showShort(e.getMessage());
    }
}
