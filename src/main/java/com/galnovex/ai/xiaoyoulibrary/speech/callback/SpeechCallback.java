package com.galnovex.ai.xiaoyoulibrary.speech.callback;

/**
 * What a caller hands to SpeechService.init, kept there for getCallback.
 */
public interface SpeechCallback {
}
