package com.iflytek.cloud;

/**
 * Stand-in for the speech engine SDK's recognizer listener.
 */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
