/*
 * Static wrappers around android.util.Log that use the same tag for every call. The two e
 * overloads pass their argument through String.valueOf, and the Throwable overload also logs the
 * stack trace.
 */
package com.hikvision.common.logging;

import android.util.Log;

/**
 * 日志
 */
public class PLog {

    private static final String TAG = "Park";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
