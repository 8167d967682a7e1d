/*
 * A flow layout that places children left to right and wraps to a new row when the next child
 * would run into the right padding. onMeasure works out each child's top-left corner and stores it
 * in a map keyed by the child view. onLayout only reads those stored corners, so it depends on a
 * measure pass having run first. The layout's height comes from its rows unless the parent gives
 * it an exact height.
 */
package com.zalvibex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvibex.base.R;

import java.util.HashMap;

/**
 * <p>
 * 自动排列布局
 */
public class AutoArrangeLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Holds the corners written by onMeasure; each child's Point is reused on later passes rather
     * than allocated again.
     */
    private HashMap<View, Point> map = new HashMap<>();

    public AutoArrangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoArrangeLayout);
        // Both spacings default to 20 raw pixels, not dp, when the XML attribute is absent.
        horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.AutoArrangeLayout_horizontalSpacing, 20);
        verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.AutoArrangeLayout_verticalSpacing, 20);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        while (index < getChildCount()) {
            View v = getChildAt(index);
            Point point = map.get(v);
            if (point != null) {
                // A child with no stored corner has not been through onMeasure yet and is left
                // unplaced.
                v.layout(point.x, point.y, point.x + v.getMeasuredWidth(), point.y + v.getMeasuredHeight());
            }
            index++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childLeft = getPaddingLeft();
        // The first row begins one verticalSpacing below the top padding, and the height computed
        // below adds one more spacing under the last row.
        int childTop = getPaddingTop() + verticalSpacing;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            Point point = map.get(child);
            if (point == null) {
                point = new Point();
            }
            // With width 300, zero padding, spacing 20 and children 100 wide, the first goes at
            // x=0 and the second at x=120; the third fails 240+100 ≤ 300 and wraps to x=0. A child
            // wider than the whole row still wraps and overflows on a row of its own.
            if (shouldNewLine(childLeft, child, MeasureSpec.getSize(widthMeasureSpec))) {
                childLeft = getPaddingLeft();
                childTop += maxHeight + verticalSpacing;
                point.x = childLeft;
                point.y = childTop;
                map.put(child, point);
                childLeft += child.getMeasuredWidth() + horizontalSpacing;
                // The row height restarts from the child that opens the new row.
                maxHeight = child.getMeasuredHeight();
            } else {
                point.x = childLeft;
                point.y = childTop;
                map.put(child, point);
                childLeft += child.getMeasuredWidth() + horizontalSpacing;
                maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With zero top padding, spacing 20 and two rows of height 50, childTop ends at
            // 20+50+20=90, so the height is 90+50+20=160.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childTop + maxHeight + verticalSpacing, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean shouldNewLine(int left, View child, int width) {
        // Only the right padding is reserved; the trailing horizontalSpacing after a row's last
        // child is not counted.
        return left + child.getMeasuredWidth() + getPaddingRight() > width;
    }
}
