/*
 * Dialog that shows a QR image, loaded with Glide from a path passed to setQrPath. The path may be
 * set before or after the view exists, because setQrPath and initView both call updateQR. updateQR
 * loads only once the path is non-empty and the ImageView has been found.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvibex.base.AbsBaseDialog;
import com.bumptech.glide.Glide;
import com.calnovia.bimgis.R;

public class QRPreviewDialog extends AbsBaseDialog {
    private String qrPath;
    private ImageView img;

    public QRPreviewDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        img = (ImageView) findViewById(R.id.qr);
        updateQR();
    }

    public void setQrPath(String qrPath) {
        this.qrPath = qrPath;
        updateQR();
    }

    private void updateQR() {
        if (!TextUtils.isEmpty(qrPath) && img != null)
            Glide.with(img).load(qrPath).into(img);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_qrpreview;
    }
}
