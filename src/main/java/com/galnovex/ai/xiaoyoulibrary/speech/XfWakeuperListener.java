/*
 * Callbacks for wake-up listening: an event with parameters, start of speech, SpeechError failures
 * and JSON results.
 */
package com.galnovex.ai.xiaoyoulibrary.speech;

import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

/**
 * 文件用处:     讯飞语音唤醒的Listener
 */
public interface XfWakeuperListener {

    void onEvent(int eventType, String params);

    void onBeginOfSpeech();

    /**
     *
     * 报错回调
     * @param error 错误内容
     */
    void onError(SpeechError error);

    void onResult(JSONObject obj);
}
