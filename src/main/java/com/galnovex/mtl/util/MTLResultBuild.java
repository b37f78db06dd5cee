/*
 * Wraps plugin call outcomes into JSON payloads and hands them to the plugin callback, using code
 * 0 for success and 1 for error, and reads string arguments from plugin parameters.
 */
package com.galnovex.mtl.util;

import com.yongyou.plugin.IApiPlugInvokerCallback;
import com.yongyou.plugin.PlugInvokerParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class MTLResultBuild {

    /**
     * Builds a one-entry object such as {"count": 3} and reports it as success; if the put fails,
     * the caller gets an error carrying the exception message instead.
     */
    public static void successResult(String key, int value, IApiPlugInvokerCallback result) {
        JSONObject msg = new JSONObject();
        try {
            msg.put(key, value);
            successResult(msg, result);
        } catch (JSONException e) {
            e.printStackTrace();
            errorResult(e.getMessage(), result);
        }
    }

    public static void successResult(JSONObject data, IApiPlugInvokerCallback result) {
        result(0, data, result);
    }

    private static void result(int error, JSONObject data, IApiPlugInvokerCallback result) {
        result.onResult(error, data);
    }

    public static void errorResult(String msgStr, IApiPlugInvokerCallback result) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("msg", msgStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result(1, msg, result);
    }
    /**
     * A missing parameter object yields the empty string, just as optString does for a missing
     * key.
     */
    public static String getStringValueByParameter(String key,PlugInvokerParameter pp){
        JSONObject data = pp.getParameter();
        if (data == null) return "";
        return data.optString(key);
    }
}
