/*
 * Extends RecyclerView so rows that are LeftSlideLayout can be dragged sideways while the list
 * still scrolls vertically; with the feature off it behaves as a plain RecyclerView.
 * dispatchTouchEvent fixes each gesture's direction on its first move, then either scrolls the
 * list or feeds the move to the touched row. It also closes an open row when a new touch lands
 * elsewhere or a vertical drag starts on that row. A listener is told each time the derived slide
 * state changes.
 */
package com.calnovia.bimgis.widget.leftslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LeftSlideRecyclerView extends RecyclerView {

    /**
     * Marker values for direction, compared only with each other.
     */
    private static final int HORIZONTAL = -3;
    private static final int VERTICAL = -2;
    private float lastX;
    private float lastY;
    /**
     * Null until the first move of a gesture, then fixed for the rest of it.
     */
    private Integer direction;
    /**
     * Makes onTouchEvent return false for the rest of a gesture that closed a row instead of
     * scrolling.
     */
    private boolean skipOnTouch = false;
    private LeftSlideLayout inTouchChild;
    private Rect rectTmp = new Rect();
    private boolean enableLeftSlide = false;
    private SlideState slideState;
    private SlideStateListener mSlideStateListener;

    public LeftSlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableLeftSlide(boolean enable) {
        enableLeftSlide = enable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!enableLeftSlide) {
            return super.onTouchEvent(e);
        }
        // skipOnTouch is set during dispatch only with left-slide enabled, so only this path
        // checks it.
        return skipOnTouch ? false : super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enableLeftSlide) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX and lastY are set only here, so dx and dy on later moves are totals
                // measured from where the finger went down.
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                direction = null;
                inTouchChild = null;
                LeftSlideLayout slided = findSlidedLayout();
                // A touch outside an open row only closes that row. Returning false for the down
                // event means the framework sends no more of that gesture here.
                if (slided != null && !isTouchView(slided, ev)) {
                    slided.slideBack();
                    return false;
                }
                skipOnTouch = false;
                updateSlideState(null, null);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getRawX();
                float currentY = ev.getRawY();
                float dx = lastX - currentX;
                float dy = lastY - currentY;
                if (direction == null) {
                    // The first move decides the direction: for example, dx 12 and dy 5 locks
                    // horizontal, and a tie also counts as horizontal.
                    direction = Math.abs(dx) < Math.abs(dy) ? VERTICAL : HORIZONTAL;
                }
                updateSlideState(dx, dy);
                if (inTouchChild == null) {
                    inTouchChild = findInTouchLayout(ev);
                }
                // Vertical moves go straight to this list's scrolling unless the touched row is
                // open; in that case the row closes and scrolling is suppressed.
                if (direction == VERTICAL) {
                    if (inTouchChild == null || !inTouchChild.isLeftSlided()) {
                        onTouchEvent(ev);
                    } else {
                        inTouchChild.reset();
                        inTouchChild.slideBack();
                        skipOnTouch = true;
                        return false;
                    }
                } else {
                    // Horizontal moves go only to the touched row, which keeps its own drag
                    // anchor. Returning true below keeps these moves out of the normal dispatch to
                    // children.
                    if (inTouchChild != null) {
                        inTouchChild.onTouchEvent(ev);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Up and cancel still pass through super, so the row under the finger receives the up
            // event and can judge whether it was a tap.
            case MotionEvent.ACTION_CANCEL:
                direction = null;
                updateSlideState(null, null);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSlideStateListener(SlideStateListener listener) {
        mSlideStateListener = listener;
    }

    /**
     * Derives the state from the gesture's direction and total offset. Vertical gives Down when dy
     * is negative (finger moved down) and Up otherwise; horizontal gives Right when dx is negative
     * and Left otherwise. Missing values give Idle, and the listener hears only changes.
     */
    private void updateSlideState(@Nullable Float dx, @Nullable Float dy) {
        SlideState state = SlideState.Idle;
        if (dx != null && dy != null && direction != null) {
            if (direction == VERTICAL) {
                state = dy < 0 ? SlideState.Down : SlideState.Up;
            } else {
                state = dx < 0 ? SlideState.Right : SlideState.Left;
            }
        }
        if (slideState != state) {
            slideState = state;
            if (mSlideStateListener != null) {
                mSlideStateListener.onSlideStateChanged(state);
            }
        }
    }

    /**
     * Returns the first attached row that is open, or null; rows that are not LeftSlideLayout are
     * skipped.
     */
    private LeftSlideLayout findSlidedLayout() {
        int count = getLayoutManager().getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getLayoutManager().getChildAt(i);
            if (view instanceof LeftSlideLayout) {
                LeftSlideLayout childLayout = (LeftSlideLayout) view;
                if (childLayout.isLeftSlided()) {
                    return childLayout;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first attached LeftSlideLayout row whose hit rectangle contains the event point.
     */
    private LeftSlideLayout findInTouchLayout(MotionEvent ev){
        int count = getLayoutManager().getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getLayoutManager().getChildAt(i);
            if (view.getGlobalVisibleRect(rectTmp) & view instanceof LeftSlideLayout) {
                LeftSlideLayout childLayout = (LeftSlideLayout) view;
                if (isTouchView(view, ev)) {
                    return childLayout;
                }
            }
        }
        return null;
    }

    /**
     * The hit rectangle is in this list's coordinates, which matches the event's getX and getY
     * here.
     */
    private boolean isTouchView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    public interface SlideStateListener {
        void onSlideStateChanged(SlideState state);
    }

    public enum SlideState {
        Up, Down, Left, Right, Idle;
    }

}
