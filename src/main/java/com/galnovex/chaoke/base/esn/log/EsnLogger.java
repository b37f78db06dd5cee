/*
 * Thin static wrapper over android.util.Log; each method passes its tag, message and throwable
 * straight through.
 */
package com.galnovex.chaoke.base.esn.log;

import android.util.Log;

/**
 * The app's logger, writing to the system log.
 */
public class EsnLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
