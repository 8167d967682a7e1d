/*
 * A centered confirmation dialog whose title text is replaced only when type is 1; any other type
 * keeps the layout's own title. Cancel and the close icon just dismiss. Confirm calls the
 * ConfirmListener and dismisses, but only when a listener has been set.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;

public class ConfirmDialg extends AbsBaseDialog {

    private int type;
    private TextView tvTitle;

    private ConfirmListener confirmListener;

    public ConfirmDialg(Context context, int type) {
        super(context);
        // Gravity is set in the constructor, and only if the window exists at that point.
        setAtCenter();
        this.type = type;
    }

    /**
     * A private method, so subclasses cannot change how the window is centered.
     */
    private final void setAtCenter() {
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_confirm2;
    }

    @Override
    protected void initView() {
        ImageView iv_delect = (ImageView) findViewById(R.id.iv_delect);
        tvTitle = (TextView) findViewById(R.id.title);
        TextView tv_cancel = (TextView) findViewById(R.id.cancel);
        TextView tv_confirm = (TextView) findViewById(R.id.confirm);
        // Must run after tvTitle is looked up above, since setTitle writes to it.
        setTitle();
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        tv_confirm.setOnClickListener(v -> {
            // The dismiss sits inside the null check, so without a listener the confirm button
            // leaves the dialog open.
            if (confirmListener != null) {
                confirmListener.confirm();
                dismiss();
            }
        });

        iv_delect.setOnClickListener(v -> {
            dismiss();
        });

    }

    private void setTitle(){
        // Type 1 is the save-changes prompt; every other value falls through and the title is left
        // as it is.
        if (type ==1){
            tvTitle.setText("确定保存修改?");
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void confirm();
    }
}
