package com.zalvibex.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 基类：inflate 加载 getLayoutId() 作为内容后调用 initView。
 */
public abstract class AbsBasePopupWindow extends PopupWindow {
    private final Context context;

    /**
     * @param focusable whether the popup takes focus (needed for text input inside it)
     */
    public AbsBasePopupWindow(Context context, boolean focusable) {
        super(context);
        this.context = context;
        setFocusable(focusable);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * @param matchParentWidth  width MATCH_PARENT instead of WRAP_CONTENT
     * @param outsideTouchable  a touch outside the popup dismisses it
     */
    protected void inflate(boolean matchParentWidth, boolean outsideTouchable) {
        // Inflated without a parent, so the root's own width and height attributes are dropped;
        // the popup's size comes only from the setters below.
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        setWidth(matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(outsideTouchable);
        // On older platform versions a PopupWindow handles outside touches and the back key only
        // when it has a background. Transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs last, once the content view exists, so it can look up views in it.
        initView();
    }
}
