/*
 * Opens app.db at version 1 through a lazily created singleton; getInstance and clearInstance are
 * synchronized, so they never race on the static field. clearInstance closes the helper, and the
 * next getInstance opens a fresh one.
 */
package com.galnovex.chaoke.base.esn.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * The app's own database, shared by every member. Logout closes it and drops the instance.
 */
public class AppDb extends SQLiteOpenHelper {
    private static AppDb instance;

    private AppDb() {
        // Uses the application context, so ESNBaseApplication.onCreate must have run first.
        super(ESNBaseApplication.getContext(), "app.db", null, 1);
    }

    public static synchronized AppDb getInstance() {
        if (instance == null) {
            instance = new AppDb();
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
