/*
 * A GridView that measures itself tall enough to show every item at once, for use inside a
 * scrolling parent.
 */
package com.zalvibex.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * <p>
 * 嵌套scrollview的GridView
 */
public class NestedScrollGridView extends GridView {

    public NestedScrollGridView(Context context) {
        super(context);
    }

    public NestedScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NestedScrollGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使所有条目全部展开
        int measureBSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting by 2 keeps the size within the 30 bits MeasureSpec leaves for size, because the
        // top two bits hold the mode. AT_MOST with this bound lets GridView add up all its rows.
        super.onMeasure(widthMeasureSpec, measureBSpec);
    }

}
