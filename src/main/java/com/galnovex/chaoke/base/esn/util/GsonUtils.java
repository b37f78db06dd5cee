/*
 * Wraps one shared Gson instance; reads return null instead of throwing when the JSON is null,
 * empty or malformed, and parse errors are logged.
 */
package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static final Gson GSON = new Gson();

    /** Null for null, empty or unreadable JSON. */
    public static <T> T toObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** Reads a reply whose data is of the given class; null for null, empty or unreadable JSON. */
    public static <T> Jmodel<T> getJmodel(String json, Class<T> clazz) {
        // Builds the type Jmodel<T> at run time so Gson fills data as T instead of a generic map;
        // e.g. clazz UserActiveData gives Jmodel<UserActiveData>.
        return fromJson(json, TypeToken.getParameterized(Jmodel.class, clazz).getType());
    }

    private static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's syntax errors are subclasses of JsonParseException, so the catch below
            // handles them.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            EsnLogger.e(TAG, "unreadable JSON", e);
            return null;
        }
    }
}
