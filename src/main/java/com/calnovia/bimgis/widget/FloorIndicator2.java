/*
 * A fixed-size View that draws one number per floor from floorMin to floorMax in a column of
 * square rows, and scrolls the column as the user drags vertically. The drag offset yCursor is
 * clamped to 0..maxYCursor while moving, and onDraw shifts the canvas up by that offset before
 * drawing the text. Row size comes from onMeasure, so maxYCursor is computed in setFloor and
 * computed again while drawing if it is still 0.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvibex.util.core.L;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.App;

public class FloorIndicator2 extends View {

    /**
     * Y of the previous touch event, used to turn each move into a pixel delta.
     */
    private float lastY;
    /**
     * Pixels the column is scrolled up; 0 shows the lowest floor at the top.
     */
    private int yCursor;
    private int maxYCursor;

    private Rect cursorRect;
    private Paint paint;

    /**
     * Set in onMeasure. itemHeight takes the same value, so each row is square.
     */
    private int width;

    private int floorMin;
    private int floorMax;

    private int itemHeight;

    //文本的高度
    private float textHeight;

    /**
     * Static, so they are loaded once and shared by every instance.
     */
    private static int sW50dp = 0;
    private static int sHeight = 0;


    public FloorIndicator2(Context context) {
        super(context);
        init();
    }

    public FloorIndicator2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorIndicator2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = getResources().getDimensionPixelSize(R.dimen.w70dp);
        itemHeight = width;

        if(sHeight==0){
            sHeight = getResources().getDimensionPixelSize(R.dimen.w420dp);
        }
        // Both specs are EXACTLY, so the parent's specs are ignored and the view is always width
        // by sHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: white background first, then the floor text, then the cursor on top.
        canvas.drawColor(Color.WHITE);

        //文本
        drawFloorIndex(canvas);

        //选择框
        drawCursor(canvas);

    }

    /**
     * 传入楼层的高低
     *
     * @param min 楼层最低层
     * @param max 楼层最高层
     */
    public void setFloor(int min, int max) {
        floorMin = min;
        floorMax = max;

        // Scroll limit is how far the rows reach below the view, as in drawFloorIndex. With
        // itemHeight 70, floors 1 to 10 and a 420 px view, that is 280 px.
        maxYCursor = Math.max(0, itemHeight*(floorMax-floorMin) - sHeight + itemHeight);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float currentY = event.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                lastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (currentY greater than lastY) lowers yCursor and shows earlier
                // floors. For example, yCursor 100 with lastY 200 and currentY 230 gives 70.
                yCursor = (int) (yCursor - (currentY - lastY));
                //边界处理
                yCursor = Math.max(0, yCursor);
                // The lower and upper clamps keep the offset within the scroll range.
                yCursor = Math.min(maxYCursor, yCursor);
                invalidate();

                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                yCursor = (int) (yCursor - (currentY - lastY));
                break;
            default:
                // Returning true for ACTION_DOWN is what lets this view receive the following MOVE
                // and UP events.
                return super.onTouchEvent(event);
        }

        return true;
    }

    private void drawCursor(Canvas canvas) {
        // The rectangle is created once, spanning the full view width.
        if (cursorRect == null) {
            cursorRect = new Rect();

            cursorRect.left = 0;
            cursorRect.right = width;
        }
    }

    private void drawFloorIndex(Canvas canvas) {
        //如果textContainer高度大于组件高度,那么计算上卷的最大距离
        if (maxYCursor == 0) {
            int textContainerHeight = itemHeight * (floorMax - floorMin);
            maxYCursor = Math.max(0, textContainerHeight - sHeight + itemHeight);
        }

        // save/restore keeps the translation from affecting drawCursor, which runs afterwards.
        canvas.save();

        //移动画布
        canvas.translate(0, -yCursor);

        L.d("yCursor:"+yCursor);

        float currentY = 0;
        for (int i = floorMin; i <= floorMax; i++) {
            String text = String.valueOf(i);
            float textWidth = paint.measureText(text);

            // Horizontal centring: for example, text 30 px wide in a 70 px row starts at x 20.
            float dx = (width - textWidth) / 2;
            // Vertically centres the font's full top-to-bottom box within the row, measured from
            // that row's top; the baseline sits the font's bottom extent above the box's bottom.
            float dy = currentY + (itemHeight + textHeight) / 2 - paint.getFontMetrics().bottom;
            canvas.drawText(text, dx, dy, paint);

            currentY += itemHeight;
        }


        canvas.restore();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(App.getDimensionPixelSize(R.dimen.w24dp));

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The full font box height, used by drawFloorIndex to centre text vertically.
        textHeight = fontMetrics.bottom - fontMetrics.top;

        if(sW50dp==0){
            sW50dp = getResources().getDimensionPixelSize(R.dimen.w50dp);
        }

    }
}
