/*
 * hasSDCard is true only in the mounted state, so read-only and other states count as absent.
 * getImageStoragePath gives the app's own picture folder under external storage and creates it on
 * the first call.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.os.Environment;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.io.File;

public class StorageUtil {
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's picture folder on external storage, made when missing. A null context uses the
     * application's.
     */
    public static String getImageStoragePath(Context context) {
        Context ctx = context != null ? context : ESNBaseApplication.getContext();
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
