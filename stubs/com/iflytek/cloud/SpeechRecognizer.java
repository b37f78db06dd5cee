package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech engine SDK's recognizer: hears and recognizes no words. It listens from
 * startListening until stopListening, which ends the speech with a last, empty result; the audio
 * written meanwhile is dropped. cancel ends listening with no callback.
 */
public class SpeechRecognizer extends EngineModule {
    private static SpeechRecognizer recognizer;
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        return recognizer;
    }

    /**
     * The SDK's startListening returns an error code; this returns nothing.
     */
    public void startListening(RecognizerListener listener) {
        this.listener = listener;
    }

    public boolean isListening() {
        return listener != null;
    }

    /**
     * Drops the audio, unlike the SDK, which recognizes audio written this way.
     */
    public void writeAudio(byte[] buffer, int offset, int length) {
    }

    public void stopListening() {
        RecognizerListener heard = listener;
        listener = null;
        if (heard != null) {
            heard.onEndOfSpeech();
            heard.onResult(new RecognizerResult("{\"ls\":true,\"ws\":[]}"), true);
        }
    }

    public void cancel() {
        listener = null;
    }
}
