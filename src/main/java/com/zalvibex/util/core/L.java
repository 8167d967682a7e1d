/*
 * Writes to android.util.Log under one shared tag, and only after setDEBUG(true); until then every
 * method does nothing.
 */
package com.zalvibex.util.core;

import android.util.Log;

/**
 * 日志工具，仅在 DEBUG 打开时输出
 */
public class L {
    /**
     * False by default.
     */
    private static boolean DEBUG;
    private static String TAG = "L";

    private L() {
        throw new UnsupportedOperationException();
    }

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static void setTAG(String tag) {
        TAG = tag;
    }

    public static void d(Object msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        // The throwable is passed along as well, so its stack trace is logged.
        if (DEBUG) Log.e(TAG, String.valueOf(t), t);
    }
}
