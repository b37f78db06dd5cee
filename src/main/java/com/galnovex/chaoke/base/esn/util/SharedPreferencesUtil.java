/*
 * Reads and writes booleans in the default preferences, the same store HttpManager reads the
 * server address from.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's shared preferences.
 */
public class SharedPreferencesUtil {
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
