/*
 * Parses text into a JSONObject; malformed text or a JSON array is logged and yields null, so
 * callers must check the result.
 */
package com.galnovex.chaoke.base.esn.util;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * The parsed object, or null when the text is not a JSON object.
     */
    public static JSONObject getJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            EsnLogger.e("JsonUtil", "not a JSON object", e);
            return null;
        }
    }
}
