/*
 * Target class for StorageBridgeDb.queryObjcet; its field names must match the storage columns.
 */
package com.galnovex.chaoke.base.esn.data;

/**
 * One row of the storage table; fields are filled by column name.
 */
public class StorageBidge {
    private String key;
    private String category;
    private String data;

    public String getData() {
        return data;
    }
}
