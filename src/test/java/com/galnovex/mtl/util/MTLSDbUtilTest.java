/*
 * Writes two rows straight into the storage table through StorageBridgeDb, then checks that
 * MTLSDbUtil reads and removes them by key and category. The one-argument getStorage finds only
 * the "domain.default" row, as both tests show. The key and value with apostrophes check that
 * quotes in them do not break the lookups.
 */
package com.galnovex.mtl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MTLSDbUtilTest {

    @Before
    public void fill() {
        SQLiteDatabase db = StorageBridgeDb.getInstance().getWritableDatabase();
        db.execSQL("INSERT INTO storage (key, category, data) VALUES (?, ?, ?)", new Object[]{"token", "domain.default", "abc"});
        // This row is in the "user" category, and both its key and its value contain an
        // apostrophe.
        db.execSQL("INSERT INTO storage (key, category, data) VALUES (?, ?, ?)", new Object[]{"o'k", "user", "it's"});
    }

    @Test
    public void getsAndRemovesStoredValues() {
        assertEquals("abc", MTLSDbUtil.getStorage("token"));
        assertEquals("it's", MTLSDbUtil.getStorage("o'k", "user"));
        // Removal matches both key and category, so the "user" row is still readable afterwards.
        MTLSDbUtil.removeStorage("token", "domain.default");
        assertNull(MTLSDbUtil.getStorage("token"));
        assertEquals("it's", MTLSDbUtil.getStorage("o'k", "user"));
    }

    @Test
    public void aValueInAnotherCategoryIsNotReturned() {
        // "o'k" exists only under "user", so the default-category lookup finds nothing. Likewise
        // "token" exists only under "domain.default", so the "user" lookup misses it.
        assertNull(MTLSDbUtil.getStorage("o'k"));
        assertNull(MTLSDbUtil.getStorage("token", "user"));
    }
}
