/*
 * Passes any object to android.util.Log at debug, error or info level, turned into text with
 * String.valueOf, so null logs as "null". The one-argument forms use the tag XLog.
 */
package com.torvatix.xlog;

import android.util.Log;

/** Log helper; messages may be any object. */
public class XLog {

    private static final String TAG = "XLog";

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
