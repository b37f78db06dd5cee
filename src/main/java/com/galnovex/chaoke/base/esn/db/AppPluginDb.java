/*
 * Lazily creates one helper for app_plugin.db at version 1, guarded by the class lock;
 * clearInstance closes it and empties the slot so a later getInstance reopens the file.
 */
package com.galnovex.chaoke.base.esn.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * The database of the app's plug-ins. Logout closes it and drops the instance.
 */
public class AppPluginDb extends SQLiteOpenHelper {
    private static AppPluginDb instance;

    private AppPluginDb() {
        // Needs ESNBaseApplication's instance to exist, since getContext reads it.
        super(ESNBaseApplication.getContext(), "app_plugin.db", null, 1);
    }

    public static synchronized AppPluginDb getInstance() {
        if (instance == null) {
            instance = new AppPluginDb();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
