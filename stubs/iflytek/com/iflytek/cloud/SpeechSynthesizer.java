// Stand-in for the iFlytek speech synthesizer: no speech engine here; it takes the text and reports begin and completion on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SynthesizerListener current;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer s = new SpeechSynthesizer();
        if (listener != null) s.main.post(() -> listener.onInit(0));
        return s;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        current = listener;
        main.post(() -> {
            if (current != listener) return;
            listener.onSpeakBegin();
            listener.onSpeakProgress(100, 0, text.length());
        });
        main.post(() -> {
            if (current != listener) return;
            current = null;
            // A finished utterance arrives here as a SpeechError with code 0, where the real SDK
            // passes null on success; no audio is played and onBufferProgress is never called.
            listener.onCompleted(new SpeechError(0, "spoken " + text.length() + " characters"));
        });
        return 0;
    }

    public boolean isSpeaking() { return current != null; }

    public void stopSpeaking() {
        current = null;
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
