/*
 * Wraps android.util.Log under a single tag. Debug and info messages are written only while the
 * public debug flag is true; errors are always written.
 */
package com.prideren.shakesdk.util;

import android.util.Log;

/**
 * 长连接日志，debug 为 false 时只输出错误
 */
public class LogUtil {
    private static final String TAG = "ShakeSdk";
    /**
     * Static and mutable, so toggling it affects every later call.
     */
    public static boolean debug = false;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
