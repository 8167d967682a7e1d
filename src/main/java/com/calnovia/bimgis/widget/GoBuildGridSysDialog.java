/*
 * A modal dialog that cannot be closed by touching outside it. Its confirm button closes the
 * dialog and then calls the listener, if one is set. Its close button only dismisses.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.view.View;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;

public class GoBuildGridSysDialog extends AbsBaseDialog {

    private OnFunctionListener listener;

    public GoBuildGridSysDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_buildgridsys;
    }

    @Override
    protected void initSetting() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        findViewById(R.id.plsBuildGridSys).setOnClickListener((v) -> {
            // Dismisses first, so the dialog is closed even when no listener is set.
            dismiss();

            if (listener != null) {
                listener.goBuildGridSys();
            }
        });

        findViewById(R.id.close).setOnClickListener((v) -> {
            dismiss();
        });
    }

    public void setListener(OnFunctionListener listener) {
        this.listener = listener;
    }

    public interface OnFunctionListener {
        void goBuildGridSys();
    }
}
