/*
 * Opens storage_bridge.db through a lazily created singleton and maps query rows onto plain
 * objects by reflection. onCreate makes the storage table when the file is first created.
 * queryObjcet and delete take whole SQL strings and run them as given.
 */
package com.galnovex.chaoke.base.esn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's key-value storage database: one table, storage (key, category, data).
 */
public class StorageBridgeDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "storage_bridge.db";
    private static StorageBridgeDb instance;

    private StorageBridgeDb() {
        super(ESNBaseApplication.getContext(), DB_NAME, null, 1);
    }

    public static synchronized StorageBridgeDb getInstance() {
        if (instance == null) {
            instance = new StorageBridgeDb();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet; the version stays 1, so onUpgrade never runs
        // and a schema change here would not reach existing files.
        db.execSQL("CREATE TABLE storage (key TEXT, category TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the query and puts each row's columns into the fields of the same name.
     */
    public <T> List<T> queryObjcet(Class<T> clazz, String sql) throws ReflectiveOperationException {
        List<T> list = new ArrayList<>();
        // Try-with-resources closes the cursor even when a reflective call throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // T needs an accessible no-argument constructor; otherwise a
                // ReflectiveOperationException reaches the caller.
                T item = clazz.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field;
                    try {
                        // getDeclaredField looks only at T's own fields, not inherited ones; a
                        // column with no matching field is skipped.
                        field = clazz.getDeclaredField(cursor.getColumnName(i));
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // int and long fields get numbers, and every other mapped field gets the
                    // column's text, so it has to be a String, like data in StorageBidge.
                    if (type == int.class || type == Integer.class) {
                        field.set(item, cursor.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        field.set(item, cursor.getLong(i));
                    } else {
                        field.set(item, cursor.getString(i));
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    public void delete(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
