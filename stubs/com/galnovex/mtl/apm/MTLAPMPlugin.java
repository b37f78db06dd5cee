package com.galnovex.mtl.apm;

import android.app.Application;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

/**
 * Stand-in for the platform's performance-statistics plug-in (an analytics service that isn't
 * rebuilt here): init only logs that it ran.
 */
public class MTLAPMPlugin {
    public static void init(Application application) {
        EsnLogger.i("MTLAPMPlugin", "init " + application.getPackageName());
    }
}
