package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the speech engine SDK's synthesizer: makes no sound. Speaking begins at once and
 * completes on the main thread after a while that grows with the text; stopSpeaking ends it with
 * no callback, and so does a new startSpeaking.
 */
public class SpeechSynthesizer extends EngineModule {
    private static final long MS_PER_CHAR = 200;
    private static SpeechSynthesizer synthesizer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable completion;

    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        return synthesizer;
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        completion = () -> {
            completion = null;
            if (listener != null) {
                listener.onCompleted(null);
            }
        };
        if (listener != null) {
            listener.onSpeakBegin();
        }
        // Skips the buffer and speaking progress callbacks, which the SDK's synthesizer sends
        // while it speaks.
        handler.postDelayed(completion, MS_PER_CHAR * (text == null ? 0 : text.length()));
    }

    public boolean isSpeaking() {
        return completion != null;
    }

    public void stopSpeaking() {
        if (completion != null) {
            handler.removeCallbacks(completion);
            completion = null;
        }
    }
}
