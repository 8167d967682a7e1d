/*
 * Static entry point that configures the util helpers from the Application. init stores the debug
 * flag, then sets up the throwable handler, toasts, logger and shared preferences in that order.
 * The setters adjust the logger tag and toast layout separately.
 */
package com.zalvibex.util;

import android.app.Application;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.zalvibex.util.core.L;
import com.zalvibex.util.core.SharedPrefUtil;
import com.zalvibex.util.core.ToastUtil;
import com.zalvibex.util.throwable.ThrowableHandler;

/**
 * 工具管理器，初始化使用
 */

public class BaseUtilManager {
    /**
     * debug标记
     */
    public static boolean DEBUG;

    private BaseUtilManager() {
        throw new UnsupportedOperationException();
    }

    /**
     * 初始化
     *
     * @param application application
     * @param isDebug     是否是debug模式，如果是，则输出debug信息
     */
    public static void init(Application application, boolean isDebug) {
        BaseUtilManager.DEBUG = isDebug;
        ThrowableHandler.init(application);
        ToastUtil.init(application);
        L.setDEBUG(isDebug);
        SharedPrefUtil.init(application);
    }

    public static void setDebugTag(String tag) {
        L.setTAG(tag);
    }

    /**
     * Takes a layout resource and the id of the TextView inside it that shows the toast text.
     */
    public static void setToastStyle(@LayoutRes int style, @IdRes int textViewId) {
        ToastUtil.setStyle(style, textViewId);
    }
}
