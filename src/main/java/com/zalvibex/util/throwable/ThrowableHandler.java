/*
 * Installs itself as the default uncaught exception handler, logs each uncaught exception with its
 * thread's name, then hands it on to the handler that was installed before.
 */
package com.zalvibex.util.throwable;

import android.app.Application;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class ThrowableHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ThrowableHandler";
    private final Thread.UncaughtExceptionHandler previous;

    private ThrowableHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when already installed, so a second init does not chain this handler to itself.
        if (!(current instanceof ThrowableHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ThrowableHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        if (previous != null) {
            // Handing on keeps the earlier handler's behaviour, such as the platform's own crash
            // handling.
            previous.uncaughtException(thread, throwable);
        }
    }
}
