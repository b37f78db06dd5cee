/*
 * Reads a text asset from the APK in one go.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtils {
    /**
     * The asset's text (UTF-8), or "" when it can't be read.
     */
    public static String getAssetContent(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            EsnLogger.e("AssetsUtils", "can't read asset " + path, e);
            return "";
        }
    }
}
