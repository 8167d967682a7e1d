/*
 * Bottom-anchored, full-width dialog that lists options by their toString and lets the user pick
 * one row. Tapping confirm passes the picked item and its index to an OnConfirmListener. Setters
 * store the title, options and default index, then call uiUpdate, which updates only the views
 * that already exist. initView calls uiUpdate again, so setters may run before or after the view
 * is built. The selection lives in selectIndex, not in ListView choice state, and the inner
 * adapter reads it to shade the chosen row.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvibex.adapter.AbsAdapter;
import com.zalvibex.base.AbsBaseDialog;
import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.R;

import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ListDialog<T> extends AbsBaseDialog {
    @FunctionalInterface
    public interface OnConfirmListener<T> {
        void onConfirm(T t, int pos);
    }

    // Sentinel meaning no row chosen; defaultSelect and selectIndex both start here.
    private static final int UNSET = -1;
    private List<T> options;
    private int defaultSelect = UNSET;
    private int selectIndex = UNSET;
    private String titleStr;
    private OnConfirmListener<T> onConfirmListener;
    private Adapter adapter;
    private ListView listView;
    private TextView title;

    public ListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setAtBottom();
        setFullScreenWidth();

        this.findViewById(R.id.confirm).setOnClickListener(v -> confirm());
        this.findViewById(R.id.cancel).setOnClickListener(v -> this.dismiss());
        this.listView = (ListView) this.findViewById(R.id.list);
        this.title = (TextView) this.findViewById(R.id.title);

        this.adapter = new Adapter(this.getContext());
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener((parent, view, position, id) -> selectIndex = position);
        // ListView's own choice tracking is off; the highlighted row comes only from selectIndex
        // as read in bindView.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // Tapping a row stores its position and redraws all rows, so bindView moves the grey
        // background to the tapped row.
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            selectIndex = position;
            adapter.notifyDataSetChanged();
        });

        uiUpdate();
    }

    public void setDialogTitle(String title) {
        this.titleStr = title;
        uiUpdate();
    }

    public void setDefaultSelection(int defaultSelect) {
        this.defaultSelect = defaultSelect;
        uiUpdate();
    }

    public void setOptions(List<T> options) {
        this.options = options;
        uiUpdate();
    }

    public void setOnConfirmListener(OnConfirmListener<T> onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    // Each step is guarded, so calls made before initView only store values. The title is set only
    // when non-empty. Options are set only when non-empty, so an empty list keeps the previous
    // rows. The default selection is applied only when it is not UNSET.
    private void uiUpdate() {
        if (this.title != null && !TextUtils.isEmpty(titleStr))
            this.title.setText(titleStr);
        if (adapter != null && !Checker.isEmpty(options))
            adapter.resetData(options);
        if (this.listView != null && defaultSelect != UNSET)
            listView.post(() -> {
                selectIndex = defaultSelect;
                listView.setSelection(selectIndex);
            });
    }

    // Hands the adapter item at selectIndex and that index to the listener, then dismisses whether
    // or not a listener is set.
    private void confirm() {
        if (onConfirmListener != null && adapter != null)
            onConfirmListener.onConfirm(adapter.getItem(selectIndex), selectIndex);
        this.dismiss();
    }

    // Rows are plain CheckedItemViews of fixed height; the library's isSelected flag is ignored in
    // favour of the dialog's selectIndex.
    private class Adapter extends AbsAdapter<T, Holder> {
        private final int itemHeight;

        Adapter(@NonNull Context context) {
            super(context);
            // Row height is read once from the w110dp dimension, converted to pixels.
            itemHeight = (context.getResources().getDimensionPixelSize(R.dimen.w110dp));
        }

        @NonNull
        @Override
        protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            CheckedItemView view = new CheckedItemView(parent.getContext());
            // The size 30 is in raw pixels, not sp, so it does not follow the user's font scale.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            view.setTextColor(Color.parseColor("#333333"));
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return new Holder(view);
        }

        @Override
        protected void bindView(int pos, int viewType, @NonNull Holder holder, @NonNull T t, boolean isSelected) {
            CheckedItemView view = (CheckedItemView) holder.getItemView();
            view.setText(t.toString());
            view.setChecked(pos == selectIndex);
        }
    }

    private static class Holder extends AbsAdapter.ViewHolder {
        Holder(@NonNull TextView itemView) {
            super(itemView);
        }
    }

    // TextView whose Checkable state only swaps its background: light grey when checked, white
    // otherwise.
    public static class CheckedItemView extends AppCompatTextView implements Checkable {
        private boolean checked;

        public CheckedItemView(Context context) {
            super(context);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            setBackgroundColor(this.checked ? Color.parseColor("#DDDDDD") : Color.WHITE);
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_list;
    }
}
