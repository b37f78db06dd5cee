/*
 * Builds one broadcast with the badge count, the app's package name and, when it can be found, the
 * class of the app's launch activity, then sends it to any receiver of that action. It uses the
 * application's context, so callers pass only the number.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * Sets the number on the app's launcher icon, through the launchers' badge broadcast.
 */
public class ShortcutBadgerUtil {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void updateBadgeCount(int count) {
        Context context = ESNBaseApplication.getContext();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
