/*
 * Thin static wrappers over android.util.Log at debug, info and error levels, each with the app
 * tag or a tag from the caller.
 */
package com.lannero.suiwoo.common.util;

import android.util.Log;

/**
 * android.util.Log with the app's default tag.
 */
public final class LogMgr {
    private static final String TAG = "SuiWoo";

    private LogMgr() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives a null
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
