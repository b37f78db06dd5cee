package com.iflytek.cloud;

/**
 * Stand-in for the speech engine SDK's wake-up result: its JSON text, whose "keyword" is the word
 * heard.
 */
public class WakeuperResult {
    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
