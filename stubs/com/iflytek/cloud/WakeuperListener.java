package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the speech engine SDK's wake-up listener.
 */
public interface WakeuperListener {
    void onBeginOfSpeech();

    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
