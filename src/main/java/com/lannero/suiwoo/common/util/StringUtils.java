package com.lannero.suiwoo.common.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * True for an optional minus sign followed by digits only, so Integer.parseInt may follow.
     */
    public static boolean isInteger(String str) {
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+");
    }

    public static boolean isDouble(String str) {
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * "1" first, then 3, 5, 7 or 8, then nine more digits.
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("[1][3578]\\d{9}");
    }

    /**
     * Drops trailing zeros of a price and a dot left alone: "12.50" gives "12.5", "12.00" gives "12".
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("[.]$", "");
        }
        return s;
    }
}
