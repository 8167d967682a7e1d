package com.zalvibex.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog 基类：构造时设置内容（mSetContentView）与 initSetting；
 * 首次 show 时 onCreate → afterSuperOnCreate → initView。
 */
public abstract class AbsBaseDialog extends Dialog {

    public AbsBaseDialog(Context context) {
        super(context);
        // Must precede setContentView, which mSetContentView calls next; requesting a window
        // feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These overridable methods run from the constructor, before any subclass field
        // initializers, so they must not rely on subclass fields.
        mSetContentView();
        initSetting();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void initView();

    /**
     * Sets the content in the constructor so views can be found right after construction;
     * override (e.g. empty) to set it later.
     */
    protected void mSetContentView() {
        setContentView(getLayoutResId());
    }

    /**
     * Runs in the constructor after the content is set.
     */
    protected void initSetting() {
    }

    /**
     * Runs in onCreate, after super.onCreate and before initView.
     */
    protected void afterSuperOnCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate runs on the first show only, so initView runs once per dialog.
        super.onCreate(savedInstanceState);
        afterSuperOnCreate();
        initView();
    }

    protected void setAtBottom() {
        Window window = getWindow();
        if (window != null) window.setGravity(Gravity.BOTTOM);
    }

    protected void setFullScreenWidth() {
        Window window = getWindow();
        if (window != null) {
            // Width fills the screen; the height follows the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
