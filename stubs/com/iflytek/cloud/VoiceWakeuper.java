package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech engine SDK's wakeuper: one per process, which listens from
 * startListening until stopListening and hears no wake word.
 */
public class VoiceWakeuper extends EngineModule {
    private static VoiceWakeuper wakeuper;
    private boolean listening;

    public static VoiceWakeuper createWakeuper(Context context, Object initListener) {
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        return wakeuper;
    }

    public static VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    /**
     * Drops the listener; the SDK's wakeuper reports wake words to its onResult.
     */
    public void startListening(WakeuperListener listener) {
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }
}
