/*
 * Popup with two checkboxes that report display toggles to one Callback. The marks box reports its
 * state as is. The grid box reports the inverse, because a checked box means the grid is off. Mark
 * mode hides the marks box; the flag is stored, so it can be set before or after the view exists
 * and is reapplied in initView.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.zalvibex.base.AbsBasePopupWindow;
import com.calnovia.bimgis.R;

public class HomePopupWindow extends AbsBasePopupWindow {
    public interface Callback {
        void onEnableShowGridChange(boolean isShow);

        void onEnableShowMarksChange(boolean isShow);
    }

    /**
     * Optional; both checkbox listeners check it for null, so toggles made before setCallback are
     * dropped without error.
     */
    private Callback mCallback;
    private boolean isMarkMode = false;

    private CheckBox globalPreview;

    public HomePopupWindow(@NonNull Context context) {
        super(context, false);
        inflate(false, true);
    }

    @Override
    protected void initView() {
        final View contentView = getContentView();
        globalPreview = (CheckBox) contentView.findViewById(R.id.lookMarks);
        globalPreview.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mCallback != null)
                mCallback.onEnableShowMarksChange(isChecked);
        });
        CheckBox closeGrid = (CheckBox) contentView.findViewById(R.id.closeGrid);
        // Checked means the grid is closed: the label switches and the callback gets !isChecked,
        // so checking the box sends false.
        closeGrid.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                closeGrid.setText("开启网格");
            else
                closeGrid.setText("关闭网格");
            if (mCallback != null)
                mCallback.onEnableShowGridChange(!isChecked);
        });
        // Reapplies a mode set before the view was built, when globalPreview was still null and
        // the setter could not change visibility.
        setIsMarkMode(isMarkMode);
    }

    public void setIsMarkMode(boolean isMarkMode) {
        this.isMarkMode = isMarkMode;
        if (this.globalPreview != null)
            this.globalPreview.setVisibility(isMarkMode ? View.GONE : View.VISIBLE);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_home;
    }
}
