/*
 * Lays out two children side by side: the content view at screen width and a hidden panel placed
 * just past its right edge. Dragging left scrolls the whole layout by leftCursor, clamped between
 * 0 and the panel's width, to reveal the panel. A quick tap either animates the panel closed or
 * counts as a click on the row. LeftSlideRecyclerView drives these rows through onTouchEvent,
 * reset, isLeftSlided and slideBack.
 */
package com.calnovia.bimgis.widget.leftslide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zalvibex.util.core.ScreenUtil;

public class LeftSlideLayout extends ViewGroup {

    private static final long CLICK_TIME_LIMIT = ViewConfiguration.getTapTimeout();
    private static final long SLIDE_BACK_ANIMATION_DURATION = 200;
    private static final float CONTENT_PROPORTION = 1f;
    /**
     * Marks lastX as having no anchor yet, so the next move only records a position.
     */
    private static final float UNSET = -1;
    private int screenWidth;
    private View content;
    private View leftContent;
    /**
     * Current horizontal scroll offset in pixels; 0 means the panel is hidden.
     */
    private float leftCursor = 0; //左滑游标
    private float lastX;
    /**
     * Set from the panel's measured width on each layout, so the cursor can reveal exactly the
     * whole panel and no more.
     */
    private float leftCursorMax = 0;
    private boolean isInSlideBack = false;
    private Long eventStartTime = null;

    public LeftSlideLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = getContentWidth();
        content.layout(0, 0, contentWidth, content.getMeasuredHeight());
        leftContent.layout(contentWidth, 0, contentWidth + leftContent.getMeasuredWidth(), leftContent.getMeasuredHeight());
        leftCursorMax = leftContent.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fails fast on any child count but two, since layout and sliding assume the content is at
        // index 0 and the panel at index 1.
        if (getChildCount() != 2) {
            throw new UnsupportedOperationException("this layout must only have two children,the first is content view,the second is left slide content");
        }
        content = getChildAt(0);
        leftContent = getChildAt(1);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        measureChild(leftContent, widthMeasureSpec, heightMeasureSpec);
        // Compares the spec size with UNSPECIFIED, which is 0, so a zero height falls back to the
        // taller child.
        if (height == MeasureSpec.UNSPECIFIED) {
            height = Math.max(content.getMeasuredHeight(), leftContent.getMeasuredHeight());
        }
        // Width is always the screen width, whatever the parent offers.
        setMeasuredDimension(screenWidth, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventStartTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (eventStartTime == null) {
                    eventStartTime = System.currentTimeMillis();
                }
                if (lastX == UNSET) {
                    lastX = event.getRawX();
                    return true;
                }
                float currentX = event.getRawX();
                // A leftward finger move gives a positive dx and opens the panel. For example,
                // with a 120-pixel panel and cursor 50, moving 30 pixels left gives 80, and a
                // further 100 gives 180, which is clamped to 120.
                float dx = lastX - currentX;
                leftCursor += dx;
                slideByLeftCursor();
                lastX = currentX;
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture counts as a tap when it ends within the system tap timeout of its
                // first event, however far the finger moved.
                boolean isClick = eventStartTime != null && System.currentTimeMillis() - eventStartTime < CLICK_TIME_LIMIT;
                // Cleared before acting so the next gesture starts with no anchor and no start
                // time.
                reset();
                if (isClick) {
                    if (isLeftSlided()) {
                        slideBack();
                    } else {
                        performClick();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public boolean isLeftSlided() {
        return leftCursor != 0;
    }


    public void slideBack() {
        // Ignores repeat calls while an animation runs, so two animators never compete over
        // leftCursor.
        if (isInSlideBack) {
            return;
        }
        isInSlideBack = true;
        // Animates from the current offset to 0 over 200 ms, applying each value through the same
        // clamp and scroll as dragging.
        ValueAnimator animator = ObjectAnimator.ofFloat(new float[]{leftCursor, 0});
        animator.setDuration(SLIDE_BACK_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftCursor = (float) animation.getAnimatedValue();
                slideByLeftCursor();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isInSlideBack = false;
            }
        });
        animator.start();
    }

    /**
     * Package-private so LeftSlideRecyclerView can drop the drag anchor before forcing a slide
     * back.
     */
    void reset() {
        lastX = UNSET;
        eventStartTime = null;
    }

    private void slideByLeftCursor() {
        leftCursor = Math.max(0, leftCursor);
        leftCursor = Math.min(leftCursorMax, leftCursor);
        scrollTo((int) leftCursor, 0);
    }

    private int getContentWidth() {
        return (int) (screenWidth * CONTENT_PROPORTION);
    }

    private void init() {
        screenWidth = ScreenUtil.getScreenWidth(getContext());
    }
}
