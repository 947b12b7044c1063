/*
 * Pass-through to android.util.Log at error, debug and info levels, with no filtering or
 * formatting of its own.
 */
package com.alveno.location.xunjimap.utils;

import android.util.Log;

/**
 * Short names for android.util.Log.
 */
public class L {

    private L() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
