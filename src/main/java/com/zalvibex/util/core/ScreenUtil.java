/*
 * Reads the screen width in pixels from the display metrics of the context's resources.
 */
package com.zalvibex.util.core;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {
    private ScreenUtil() {
        throw new UnsupportedOperationException();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
