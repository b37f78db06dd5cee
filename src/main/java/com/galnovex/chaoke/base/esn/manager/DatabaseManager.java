/*
 * Lazily opens one helper whose file name comes from the member and space ids at the time of the
 * first getInstance; the class lock guards both creation and clearing.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * The logged-in member's database for the current space ("esn_<member>_<space>.db"). Dropped
 * when the space changes and on logout, so the next getInstance opens the right one.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager instance;

    private DatabaseManager(String name) {
        super(ESNBaseApplication.getContext(), name, null, 1);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            UserInfoManager user = UserInfoManager.getInstance();
            // The name is fixed at creation: member 12 in space 20001 gives "esn_12_20001.db",
            // which stays in use until clearInstance.
            instance = new DatabaseManager("esn_" + user.getMuserId() + "_" + user.getQzId() + ".db");
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            // Closing before dropping the reference releases the old file's connection.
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
