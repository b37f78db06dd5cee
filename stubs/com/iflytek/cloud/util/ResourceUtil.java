package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Stand-in for the speech engine SDK's resource paths: an asset's path as an android_asset URL.
 */
public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
