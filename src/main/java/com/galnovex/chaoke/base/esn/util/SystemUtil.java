/*
 * Thin reads of device facts: the display's width and height in pixels from the given context's
 * resources, and the model name from Build.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.os.Build;

public class SystemUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
