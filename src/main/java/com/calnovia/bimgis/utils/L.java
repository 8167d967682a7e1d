/*
 * Wraps android.util.Log so that every message carries the tag "bimgis", and the Log call is
 * skipped entirely unless BuildConfig.DEBUG is true.
 */
package com.calnovia.bimgis.utils;

import android.util.Log;

import com.calnovia.bimgis.BuildConfig;

/**
 * App log; writes to logcat only in debug builds.
 */
public class L {
    private static final String TAG = "bimgis";

    public static void d(Object msg) {
        // String.valueOf turns a null msg into the text "null", so Log never receives null.
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (BuildConfig.DEBUG) Log.v(TAG, String.valueOf(msg));
    }
}
