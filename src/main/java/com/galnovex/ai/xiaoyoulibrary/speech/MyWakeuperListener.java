/*
 * Filters wake-up engine callbacks and forwards them to an XfWakeuperListener on the activity's UI
 * thread. onResult parses the result JSON and passes it on only when its "keyword" field equals
 * one of the configured wake words. Begin of speech, errors and events always go on, and an
 * event's Bundle is flattened to a JSON string. The target listener is read when each posted call
 * runs, so it can be set or replaced after construction.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import android.app.Activity;
import android.os.Bundle;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Hears the wakeuper and passes on to the XfWakeuperListener, on the activity's UI thread, a
 * wake-up whose keyword is one of the wake words, and every begin of speech, error and event.
 */
public class MyWakeuperListener implements WakeuperListener {
    private static final String TAG = "MyWakeuperListener";
    private final Activity activity;
    private final String[] wakeUpWords;
    private XfWakeuperListener xfWakeuperListener;

    public MyWakeuperListener(Activity activity, String[] wakeUpWords) {
        this.activity = activity;
        this.wakeUpWords = wakeUpWords;
    }

    public void setxfWakeupListener(XfWakeuperListener xfWakeuperListener) {
        this.xfWakeuperListener = xfWakeuperListener;
    }

    @Override
    public void onBeginOfSpeech() {
        post(() -> xfWakeuperListener.onBeginOfSpeech());
    }

    @Override
    public void onResult(WakeuperResult result) {
        try {
            JSONObject obj = new JSONObject(result.getResultString());
            // Exact, case-sensitive match; a result whose keyword is not a wake word is dropped
            // silently.
            if (Arrays.asList(wakeUpWords).contains(obj.optString("keyword"))) {
                post(() -> xfWakeuperListener.onResult(obj));
            }
        } catch (JSONException e) {
            // Unparseable results are only logged and the listener hears nothing.
            EsnLogger.e(TAG, "bad wake-up result", e);
        }
    }

    @Override
    public void onError(SpeechError error) {
        post(() -> xfWakeuperListener.onError(error));
    }

    /**
     * The event's bundle goes on as a JSON object of its entries.
     */
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        Map<String, Object> params = new HashMap<>();
        // Each Bundle entry becomes a JSON member; a null bundle gives "{}".
        if (obj != null) {
            for (String key : obj.keySet()) {
                params.put(key, obj.get(key));
            }
        }
        String json = new JSONObject(params).toString();
        post(() -> xfWakeuperListener.onEvent(eventType, json));
    }

    private void post(Runnable call) {
        activity.runOnUiThread(() -> {
            // Checked on the UI thread when the call runs, so a listener cleared in the meantime
            // gets nothing.
            if (xfWakeuperListener != null) {
                call.run();
            }
        });
    }
}
