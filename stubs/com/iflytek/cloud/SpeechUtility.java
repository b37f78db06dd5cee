package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech engine SDK's set-up: keeps the parameters (such as "appid=...") it is
 * given and checks no key.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
