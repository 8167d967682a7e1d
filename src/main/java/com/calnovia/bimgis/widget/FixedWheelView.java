/*
 * Draws a vertical picker in which items are stacked one itemHeight apart, and offsetY shifts them
 * so that the item at offsetY / itemHeight sits on the centre line. While a finger drags, touch
 * events move offsetY directly; on release, an OverScroller runs a fling or a short snap, and the
 * scrollStep runnable copies its position into offsetY on each animation frame. A finished fling
 * always chains into a snap, and a finished snap calls settle, which fixes offsetY on an item and
 * reports any new selection. setItems resets all of this and reports its selection with
 * isUserScroll false.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items with a fixed number of visible rows: the selected item sits in the
 * middle row between two lines, two rows show above and below it. Dragging or flinging scrolls the
 * wheel, which always comes to rest on an item; tapping a row scrolls it into the middle.
 */
public class FixedWheelView extends View {
    /**
     * Rows shown above and below the selected one.
     */
    private static final int OFFSET = 2;
    /**
     * Length in ms of the scroller move onto an item.
     */
    private static final int SNAP_DURATION = 200;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Distance a finger must move before a press counts as a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * Both are in px per second: the maximum caps the tracker's reading, and the minimum separates
     * a fling from a slow release that only snaps.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Last settled item; only settle and setItems change it, so it lags behind offsetY during a
     * scroll.
     */
    private int selectedIndex;
    /**
     * Distance scrolled from item 0, in px; at rest it is selectedIndex * itemHeight().
     */
    private int offsetY;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private OnWheelViewListener listener;

    private VelocityTracker velocityTracker;
    /**
     * lastY is the previous event's y, used for step-by-step drag deltas; downY is the press
     * point, used for the slop test.
     */
    private float lastY;
    private float downY;
    private boolean dragged;
    /**
     * True while the scroller runs the final move onto an item, false while it flings.
     */
    private boolean snapping;

    public FixedWheelView(Context context) {
        this(context, null);
    }

    public FixedWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the items and selects selectedIndex (kept inside the list). The listener hears of it
     * with isUserScroll false, so views that depend on this wheel can follow.
     */
    public void setItems(List<String> list, int selectedIndex) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A running fling or snap is stopped first, so its next frame can neither overwrite the
        // new offsetY nor settle on the new list.
        stopScrolling();
        this.selectedIndex = clamp(selectedIndex);
        // The row height follows the text size: for example, 16sp text at a scaled density of 2 is
        // 32px, rows are 64px, and index 3 gives offsetY 192.
        offsetY = this.selectedIndex * itemHeight();
        requestLayout();
        invalidate();
        // Nothing is reported for an empty list, since there is no item to pass.
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(false, this.selectedIndex, items.get(this.selectedIndex));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Text size in px; the row height follows it.
     */
    public void setTextSize(int px) {
        paint.setTextSize(px);
        // Puts offsetY back on the selected item under the new row height.
        offsetY = selectedIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    private int itemHeight() {
        // Rows are twice the text size and at least 1px, so the divisions by this value never
        // divide by zero.
        return Math.max(1, (int) (paint.getTextSize() * 2));
    }

    /**
     * Keeps an index inside the list; an empty list gives 0.
     */
    private int clamp(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    /**
     * Largest offsetY, with the last item in the middle; for example, 5 items of 64px give 256,
     * and one item or none gives 0.
     */
    private int maxOffset() {
        return Math.max(0, (items.size() - 1) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        // Width fits the widest item plus one row height of spare room and the padding.
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight();
        // Height fits exactly 2 * OFFSET + 1 = 5 rows plus padding; resolveSize lets the parent's
        // spec limit or override both sizes.
        int height = itemHeight() * (OFFSET * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Item nearest the centre; it takes the selected colour even mid-scroll. For example,
        // offsetY 100 with 64px rows gives 1.56, which rounds to 2.
        int middle = Math.round(offsetY / (float) itemHeight);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moves the baseline so that the text's box from ascent to descent is centred on y.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // One row beyond OFFSET is drawn on each side, so items partly scrolled in at the top and
        // bottom edges still appear.
        for (int i = middle - OFFSET - 1; i <= middle + OFFSET + 1; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            // Item i sits i rows below item 0, shifted up by offsetY; at rest, the selected item
            // lands on centerY.
            float y = centerY + i * itemHeight - offsetY;
            paint.setColor(i == middle ? selectedColor : normalColor);
            canvas.drawText(items.get(i), centerX, y + baseline, paint);
        }
        paint.setColor(selectedColor);
        float half = itemHeight / 2f;
        // The two lines frame the selected row, half a row above and below the centre.
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, paint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views, so the code below can assume there is
        // at least one item.
        if (items.isEmpty()) {
            return false;
        }
        // One tracker lives from the first event of a gesture until recycleTracker runs on up or
        // cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any fling or snap so the finger catches the wheel where it is; the
                // settle that would have ended that scroll does not run.
                stopScrolling();
                lastY = downY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop is ignored, so a tap that jitters slightly still
                // counts as a tap.
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // A finger moving up 10px gives lastY - y = 10, which scrolls 10px toward
                    // later items; the result is clamped to 0..maxOffset, so there is no
                    // overscroll.
                    offsetY = Math.max(0, Math.min(maxOffset(), offsetY + (int) (lastY - event.getY())));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Velocity in px per second, capped at maxFlingVelocity; it is negated for the
                    // scroller because offsetY grows as the finger moves up.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        snapping = false;
                        // The fling stays within 0..maxOffset and may stop between rows; because
                        // snapping is false, scrollStep then snaps it onto an item.
                        scroller.fling(0, offsetY, 0, -velocity, 0, 0, 0, maxOffset());
                        // Removing any pending frame first keeps only one scrollStep chain
                        // running.
                        removeCallbacks(scrollStep);
                        postOnAnimation(scrollStep);
                    } else {
                        snapTo(Math.round(offsetY / (float) itemHeight()));
                    }
                } else {
                    // A tap on a row above or below the middle one brings that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Counts rows from the centre to the tap; for example, a tap 130px below the
                    // centre with 64px rows gives 2.03, which rounds to 2 items later.
                    int rows = Math.round((event.getY() - centerY) / itemHeight());
                    snapTo(Math.round(offsetY / (float) itemHeight()) + rows);
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still comes to rest on the nearest item.
                snapTo(Math.round(offsetY / (float) itemHeight()));
                recycleTracker();
                return true;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapTo(int index) {
        // Indices past either end, as from a tap on an empty row, are clamped to the first or last
        // item.
        int target = clamp(index) * itemHeight();
        snapping = true;
        // Already on target: settle at once instead of running a zero-length scroll.
        if (target == offsetY) {
            settle();
            return;
        }
        scroller.startScroll(0, offsetY, 0, target - offsetY, SNAP_DURATION);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /**
     * One animation frame of a fling or snap; when the scroller is done a fling turns into a snap
     * onto the nearest item and a snap settles.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time and returns false once
            // it is done.
            if (scroller.computeScrollOffset()) {
                offsetY = scroller.getCurrY();
                invalidate();
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (snapping) {
                settle();
            } else {
                snapTo(Math.round(offsetY / (float) itemHeight()));
            }
        }
    };

    private void stopScrolling() {
        // Ends the scroller where it is and drops any pending frame, so neither a settle nor a
        // snap follows.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
    }

    /**
     * End of a user scroll: the middle item becomes the selection and the listener hears of a
     * change.
     */
    private void settle() {
        snapping = false;
        // Rounding and clamping again puts offsetY exactly on a row, even if the scroller stopped
        // between rows.
        int index = clamp(Math.round(offsetY / (float) itemHeight()));
        offsetY = index * itemHeight();
        invalidate();
        // Only a changed index is reported, so snapping back onto the same item is silent.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(true, index, items.get(index));
            }
        }
    }

    public interface OnWheelViewListener {
        /**
         * isUserScroll is true when settle reports the end of a touch scroll and false when
         * setItems reports.
         */
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }
}
