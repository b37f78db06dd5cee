/*
 * Holds the process's Application instance and a main-thread Handler in static fields, both set in
 * onCreate; other code posts main-thread work through getMainHandler.
 */
package com.galnovex.chaoke.base.esn;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application base: keeps the running instance and a handler on the main thread.
 */
public class ESNBaseApplication extends Application {
    private static ESNBaseApplication instance;
    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ESNBaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Works only after onCreate has set instance; before that this throws
        // NullPointerException.
        return instance.getApplicationContext();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
