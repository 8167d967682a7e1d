/*
 * Shows short toasts through the application context saved by init. Nothing is shown before init
 * or for a null or empty message.
 */
package com.zalvibex.util.core;

import android.app.Application;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具，init 之后可用；setStyle 之后使用自定义布局
 */
public class ToastUtil {
    private static Application sApp;
    @LayoutRes
    private static int sLayout;
    @IdRes
    private static int sTextViewId;

    private ToastUtil() {
        throw new UnsupportedOperationException();
    }

    public static void init(Application application) {
        sApp = application;
    }

    public static void setStyle(@LayoutRes int layout, @IdRes int textViewId) {
        sLayout = layout;
        sTextViewId = textViewId;
    }

    public static void showToastShort(String msg) {
        if (sApp == null || TextUtils.isEmpty(msg)) return;
        // A layout of 0 means setStyle was never called, so the plain system toast is used.
        if (sLayout == 0) {
            Toast.makeText(sApp, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The styled layout is inflated anew for each toast. The message goes into the view with
        // the id given to setStyle, which must be a TextView in that layout.
        View view = LayoutInflater.from(sApp).inflate(sLayout, null);
        ((TextView) view.findViewById(sTextViewId)).setText(msg);
        Toast toast = new Toast(sApp);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
