/*
 * Package-private helpers: a destroyed-activity check, plus Log wrappers that stay silent unless
 * Api.sHttpLoggingEnable is set, with printJson pretty-printing JSON before logging it at verbose
 * level.
 */
package com.zalvibex.net;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私有工具类
 */

class Util {
    private static final int JSON_INDENT=2;
    private Util() {
        throw new UnsupportedOperationException();
    }

    static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        // From API 17, isDestroyed decides alone, so an activity that is finishing but not yet
        // destroyed returns false. Older versions fall back to isFinishing, where a finishing
        // activity counts as destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        if (activity.isFinishing()) {
            return true;
        }
        return false;
    }

    static void v(String tag, String message) {
        if (!Api.sHttpLoggingEnable) {
            return;
        }
        Log.v(tag, message);
    }

    static void i(String tag, String message) {
        if (!Api.sHttpLoggingEnable) {
            return;
        }
        Log.i(tag, message);
    }

    static void printJson(String tag, String msg) {
        String message = getFormatJson(msg);
        v(tag, message);
    }

    /**
     * Only text that begins with { or [ after trimming is parsed and re-indented two spaces.
     * Empty, non-JSON or malformed text comes back unchanged, so logging a bad body never throws.
     */
    private static String getFormatJson(String jsonStr) {
        try {
            if (TextUtils.isEmpty(jsonStr)) return jsonStr;
            String trimmed = jsonStr.trim();
            if (trimmed.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(trimmed);
                return jsonObject.toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(trimmed);
                return jsonArray.toString(JSON_INDENT);
            }
            return jsonStr;
        } catch (JSONException e) {
            return jsonStr;
        }
    }
}
