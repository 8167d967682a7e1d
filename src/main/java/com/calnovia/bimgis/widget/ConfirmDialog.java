/*
 * A confirmation dialog with a title, which picks one of two layouts by type. TYPE_LAYOUT_CLOSE
 * uses the layout with a close view; TYPE_LAYOUT_NORMAL and any other value use the plain one.
 * mSetContentView is overridden to do nothing, and the layout is set in afterSuperOnCreate
 * instead. Cancel and close dismiss the dialog, while confirm only calls the listener given to the
 * constructor.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;

public class ConfirmDialog extends AbsBaseDialog {

    public static final int TYPE_LAYOUT_NORMAL = 0;
    public static final int TYPE_LAYOUT_CLOSE = 1;
    private int type;
    private OnConfirmListener mOnConfirmListener;
    private String title;

    /**
     * Shortcut for the plain layout.
     */
    public ConfirmDialog(Context context, String title, OnConfirmListener listener) {
        this(context, title, TYPE_LAYOUT_NORMAL, listener);
    }

    public ConfirmDialog(Context context, String title, int type, OnConfirmListener onConfirmListener) {
        super(context);
        this.type = type;
        this.title = title;
        this.mOnConfirmListener = onConfirmListener;
    }

    @Override
    protected void mSetContentView() {
    }

    @Override
    protected void afterSuperOnCreate() {
        setContentView(getLayoutResId());
    }

    @Override
    protected int getLayoutResId() {
        // Unknown values reach the default branch; type 5, for example, gets dialog_confirm.
        switch (type) {
            case TYPE_LAYOUT_CLOSE:
                return R.layout.dialog_confirm_close;
            case TYPE_LAYOUT_NORMAL:
            default:
                return R.layout.dialog_confirm;
        }
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(title);

        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // Confirm does not dismiss, so closing is left to the listener. The call has no null
        // check, so the constructor's listener must not be null.
        findViewById(R.id.confirm).setOnClickListener(v -> mOnConfirmListener.onConfirm());

        View close = findViewById(R.id.close);
        // Only the close layout is expected to have R.id.close; the null check lets both layouts
        // share this method.
        if (close != null) close.setOnClickListener(v -> dismiss());
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
