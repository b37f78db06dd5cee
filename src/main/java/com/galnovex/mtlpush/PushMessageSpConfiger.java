/*
 * The data's JSON text goes under the caller's key, replacing any earlier save with that key;
 * apply writes in the background without reporting failure.
 */
package com.galnovex.mtlpush;

import android.content.Context;

import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Keeps push data that arrived while the app was not running, for the app to read later.
 */
public class PushMessageSpConfiger {
    public static void saveOffLineData(Context context, JSONObject data, String key) {
        SharedPreferencesUtil.getPreferences(context).edit().putString(key, data.toString()).apply();
    }
}
