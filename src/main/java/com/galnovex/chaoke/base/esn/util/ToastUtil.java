/*
 * Both methods show a short toast at once on the given context; showToast also places it by
 * gravity, with x and y offsets in pixels.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
