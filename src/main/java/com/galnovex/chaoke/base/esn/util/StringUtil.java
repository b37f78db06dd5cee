/*
 * Null-tolerant checks; isNotEmptyOrNull tests only length, so a string of spaces counts as not
 * empty.
 */
package com.galnovex.chaoke.base.esn.util;

public class StringUtil {
    public static boolean isNotEmptyOrNull(String s) {
        return s != null && s.length() > 0;
    }

    /** Null-safe; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
