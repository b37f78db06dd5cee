/*
 * Reads and deletes rows in a local storage table matched by key and category, building the SQL
 * text by hand and quoting each value before it is spliced in.
 */
package com.galnovex.mtl.util;

import com.galnovex.chaoke.base.esn.data.StorageBidge;
import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;

import java.util.List;

public class MTLSDbUtil {

    /**
     * Uses the category domain.default when none is given.
     */
    public static String getStorage(String key) {
        return getStorage(key, "domain.default");
    }


    public static String getStorage(String key, String category) {
        try {
            String sql = "SELECT * FROM storage WHERE key= '" + escapeSql(key) + "' and category= '" + escapeSql(category) + "'";
            // Only the first matching row's data is returned; no match, or any exception, yields
            // null.
            List<StorageBidge> lists = StorageBridgeDb.getInstance().queryObjcet(StorageBidge.class, sql);
            if (null != lists && lists.size() > 0) {
                return lists.get(0).getData();
            }
        } catch (Exception e) {
        }
        return null;
    }


    public static String removeStorage(String key, String category) {
        try {
            String sql = "DELETE FROM storage WHERE key= '" + escapeSql(key) + "' and category= '" + escapeSql(category) + "'";
            StorageBridgeDb.getInstance().delete(sql);
        } catch (Exception e) {
        }
        // Returns null whether or not the delete succeeded, since errors are swallowed.
        return null;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }


}
