/*
 * Wraps the private "config" preferences file of the application saved by init. init must run
 * before config, which otherwise fails on a null application.
 */
package com.zalvibex.util.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具；config() 读写名为 "config" 的配置文件
 */
public class SharedPrefUtil {
    private static Application sApp;
    private final SharedPreferences sp;

    private SharedPrefUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static void init(Application application) {
        sApp = application;
    }

    public static SharedPrefUtil config() {
        // Each call makes a new wrapper over the same preferences file.
        return new SharedPrefUtil(sApp.getSharedPreferences("config", Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        // A missing key reads as null.
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply saves in the background without reporting errors; the new value can be read at
        // once through the preferences.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
