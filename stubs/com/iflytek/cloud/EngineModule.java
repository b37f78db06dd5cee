package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech engine SDK: the parameters its synthesizer, recognizer and wakeuper
 * keep. "params" set to null clears them all.
 */
public abstract class EngineModule {
    private final Map<String, String> params = new HashMap<>();

    /**
     * Returns nothing here, while the SDK's setParameter returns a boolean.
     */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
