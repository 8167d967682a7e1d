/*
 * Static hint dialog from a fixed layout. Taps outside do not dismiss it; its close button does.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;

public class ProjectionHintDialog extends AbsBaseDialog {
    public ProjectionHintDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initSetting() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_bimprojectionhint;
    }
}
