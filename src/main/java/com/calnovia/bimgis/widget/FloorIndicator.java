/*
 * A floor picker that lists every floor from a minimum to a maximum in a ListView, with up and
 * down buttons to move the highlight. Taps on a row and on either button all go through
 * setSelectIndex, which stores the selected row, scrolls to it, redraws the rows and reports
 * either a floor number or the "all" row to an optional listener. Rows are rebuilt by check(),
 * which runs both after inflation and on each setFloor call but does nothing until the list exists
 * and max is non-zero. This lets setFloor be called before or after inflation, and each rebuild
 * selects row 0 again.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalvibex.adapter.AbsAdapter;
import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 楼层切换
 */
public class FloorIndicator extends FrameLayout implements View.OnClickListener {

    /**
     * Value stored in data to stand for the "all" row. bindView spots it with Objects.equals and
     * shows a label instead of a number.
     */
    private static final Integer ALL_OPTION = -273;

    private Adapter adapter;
    private ListView listView;

    /**
     * Position in data of the highlighted row. bindView compares it with each row's position, so
     * the highlight does not depend on the ListView's own choice state.
     */
    private int selectIndex = 0;
    private boolean enableAllOption = false;

    /**
     * Inclusive floor range. check() treats a max of 0 as "no floors set yet".
     */
    private int min, max;
    /**
     * Rebuilt by each check(). When the all option is on, row 0 holds ALL_OPTION and the floors
     * follow in ascending order.
     */
    private List<Integer> data;

    //选中的值
    private Integer selectResult = null;

    /**
     * Optional. When it is null, selections still update selectIndex and selectResult.
     */
    private OnFloorSelectListener mOnFloorSelectListener;

    public FloorIndicator(Context context) {
        super(context);
    }

    public FloorIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloorIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates with attachToRoot false and then adds the result with MATCH_PARENT, so the
        // layout's root fills this frame.
        addView(LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.widget_floorindicator, this, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        listView = this.<ListView>findViewById(R.id.floorList);
        // Highlighting is done by the adapter through selectIndex, so the list keeps no choice
        // state of its own.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view, position, id) -> setSelectIndex(position));

        findViewById(R.id.up).setOnClickListener(this);
        findViewById(R.id.down).setOnClickListener(this);

        // Picks up any setFloor call made before inflation, when listView was still null and
        // check() returned early.
        check();
    }

    /**
     * Null while the "all" row is selected, and also before any floor has been selected.
     */
    public Integer getSelectResult() {
        return selectResult;
    }

    public boolean isEnableAllOption() {
        return enableAllOption;
    }

    /**
     * Only redraws the existing rows; data gains or loses the ALL_OPTION row only on the next
     * check(), for example from setFloor.
     */
    public void setEnableAllOption(boolean enableAllOption) {
        this.enableAllOption = enableAllOption;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, setFloor(1, 3) gives data [1, 2, 3], or [ALL_OPTION, 1, 2, 3] with the all
     * option on, and then selects row 0.
     */
    public void setFloor(int min, int max) {
        this.min = min;
        this.max = max;

        check();
    }

    @Override
    public void onClick(View v) {
        // Because data is ascending, down moves to the next higher floor and up to the lower one.
        // A move past either end is dropped by setSelectIndex.
        switch (v.getId()) {
            case R.id.down:
                setSelectIndex(selectIndex + 1);
                break;
            case R.id.up:
                setSelectIndex(selectIndex - 1);
                break;
        }
    }

    public void setOnFloorSelectListener(OnFloorSelectListener mOnFloorSelectListener) {
        this.mOnFloorSelectListener = mOnFloorSelectListener;
    }

    private void setSelectIndex(int index) {
        // A rejected index leaves the selection, the scroll position and the listener untouched.
        if (!Checker.isIndexValid(data, index))
            return;
        selectIndex = index;
        listView.smoothScrollToPosition(index);
        // Makes bindView run again, so the old row loses its highlight and the new row gains it.
        adapter.notifyDataSetChanged();
        // selectResult is kept up to date whether or not a listener is set; the listener, if any,
        // is then told.
        // With the all option on, row 0 is the ALL_OPTION entry, so it reports onAllSelect and a
        // null result instead of a floor.
        if (enableAllOption && index == 0) {
            selectResult = null;
            if (mOnFloorSelectListener != null)
                mOnFloorSelectListener.onAllSelect();
            return;
        }
        selectResult = data.get(index);
        if (mOnFloorSelectListener != null)
            mOnFloorSelectListener.onFloorSelect(selectResult);
    }

    private void check() {
        // Runs only once the list has been inflated and a non-zero max has been given.
        if (listView == null || max == 0) {
            return;
        }
        // The adapter is created on the first successful check and reused afterwards; later checks
        // only hand it new data.
        if (adapter == null) {
            adapter = new Adapter(getContext());
            listView.setAdapter(adapter);
        }
        data = new ArrayList<>();
        if (enableAllOption) {
            data.add(ALL_OPTION);
        }
        // The loop includes both ends. If min is greater than max, no floor rows are added.
        for (int i = min; i <= max; i++) {
            data.add(i);
        }
        adapter.resetData(data);
        // Each rebuild resets to row 0, so the listener is called every time the floors are set.
        setSelectIndex(0);
    }

    private class Adapter extends AbsAdapter<Integer, Holder> {

        /**
         * Row height and text size are read once per adapter, already in pixels.
         */
        private int height = getContext().getResources().getDimensionPixelSize(R.dimen.w70dp);
        private int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.w24dp);

        Adapter(Context context) {
            super(context);
        }

        @Override
        protected
        @NonNull
        Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            MyCheckedTextView view = new MyCheckedTextView(getContext());
            // The unit is PX because textSize is already a pixel size.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);

            return new Holder(view);
        }

        @Override
        protected void bindView(int position, int viewType, @NonNull Holder holder, @NonNull Integer data, boolean isSelected) {
            MyCheckedTextView itemView = (MyCheckedTextView) holder.getItemView();
            itemView.setText(Objects.equals(data, ALL_OPTION) ? "全部" : String.valueOf(data));
            // The highlight comes from selectIndex, not from the isSelected argument.
            itemView.setChecked(position == selectIndex);
        }
    }

    private static class Holder extends AbsAdapter.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onAllSelect reports the ALL_OPTION row; onFloorSelect reports any other row with its floor
     * value.
     */
    public interface OnFloorSelectListener {
        void onAllSelect();

        void onFloorSelect(int floor);
    }

    /**
     * A text view that shows its checked state by swapping its text colour and background, so list
     * rows can be highlighted.
     */
    public static class MyCheckedTextView extends AppCompatTextView implements Checkable {
        private boolean checked;

        public MyCheckedTextView(Context context) {
            super(context);
        }

        public MyCheckedTextView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public MyCheckedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            // When checked, the text is white on the shape_r4 drawable; when unchecked, it is dark
            // grey on the shape_r0 drawable. isChecked returns the stored flag.
            if (checked) {
                setTextColor(Color.WHITE);
                setBackgroundResource(R.drawable.shape_r4_c5378f9);
            } else {
                setTextColor(Color.parseColor("#333333"));
                setBackgroundResource(R.drawable.shape_r0_cwhite);
            }
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
