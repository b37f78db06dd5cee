package com.iflytek.cloud;

/**
 * Stand-in for the speech engine SDK's error: a code and a description.
 */
public class SpeechError extends Exception {
    /**
     * This stub has no getErrorCode, unlike the SDK's SpeechError.
     */
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }
}
