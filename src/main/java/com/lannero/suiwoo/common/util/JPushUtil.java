/*
 * Offers one text check that treats null and whitespace-only strings alike as empty.
 */
package com.lannero.suiwoo.common.util;

public class JPushUtil {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
