/*
 * Process-wide map held statically; every access locks the map itself, so clear can run from any
 * thread.
 */
package com.galnovex.chaoke.base.esn.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed info kept in memory for the logged-in member; logout clears it.
 */
public class FeedInfo {
    private static final Map<String, Object> INFO = new HashMap<>();

    public static void clear() {
        synchronized (INFO) {
            INFO.clear();
        }
    }
}
