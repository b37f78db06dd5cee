/*
 * Callback through which a plug-in call returns its outcome code and its JSON result.
 */
package com.yongyou.plugin;

import org.json.JSONObject;

/**
 * Receives the result of a plug-in call: an error code (0 on success, 1 on an error) and its data.
 */
public interface IApiPlugInvokerCallback {
    void onResult(int error, JSONObject data);
}
