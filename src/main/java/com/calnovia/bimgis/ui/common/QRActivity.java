/*
 * Shows a camera preview that scans QR codes and barcodes once camera permission is held, with an
 * album button in the title bar that opens a single-image picker. Scanning follows the activity
 * lifecycle: onStart checks the camera permission and starts the camera and recognition only when
 * the helper reports it granted, onStop stops the camera, and onDestroy releases the view. If the
 * permission has to be asked for, onRequestPermissionsResult starts scanning on a grant or shows a
 * toast otherwise. The image picker helper is created on the first album tap and reused, and
 * activity results are forwarded to it once it exists.
 */
package com.calnovia.bimgis.ui.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zalvibex.image.selector.ImageSelectHelper;
import com.zalvibex.image.selector.ImageSelector;
import com.zalvibex.util.core.ToastUtil;
import com.zalvibex.widget.PermissionHelper;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;

import java.util.List;

public class QRActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Checked on every onStart, so a permission revoked while the screen was in the background is
     * caught before the camera restarts.
     */
    private static final String PERMISSION[] = new String[]{
            Manifest.permission.CAMERA
    };

    private ZXingView zBarView;
    /**
     * Created on the first onStart and kept, because onRequestPermissionsResult reads it and later
     * starts reuse it.
     */
    private PermissionHelper permissionHelper;
    private ImageSelectHelper helper;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("二维码/条形码");
        setAppTitleBack();

        setAppTitleRight("相册", v -> selectQRFromAlbum());

        zBarView = findViewById(R.id.zXingView);
        zBarView.setDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zBarView.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (permissionHelper == null)
            permissionHelper = new PermissionHelper(this);
        // When handle returns true the camera starts at once; otherwise startup waits for
        // onRequestPermissionsResult.
        if (permissionHelper.handle(PERMISSION))
            startZBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        zBarView.stopCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // helper is only created after the album button is tapped; a result arriving before that
        // (the screen was recreated meanwhile) has no picker to go to.
        if (helper != null)
            helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper.onRequestPermissionResult(permissions))
            startZBar();
        else
            ToastUtil.showToastShort("请授予必要的权限");
    }

    private void selectQRFromAlbum() {
        // Built once so repeated taps reuse the same helper and listener instead of stacking new
        // ones.
        if (helper == null) {
            helper = new ImageSelectHelper(this);
            helper.setOnResultListener(new ImageSelector.OnResultListener() {
                @Override
                public void onImageSelectError(String error) {

                }

                @Override
                public void onImageSelectResult(List<String> list, ImageSelector.OpenMode openMode, int i) {

                }
            });
        }
        helper.open(ImageSelector.OpenMode.AlbumSingle, false);

    }

    private void startZBar() {
        // The camera is opened first, then recognition begins with the framing rectangle drawn
        // over the preview.
        zBarView.startCamera();
        zBarView.startSpotAndShowRect();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * Needs no extras, so any context can open the scanner.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, QRActivity.class));
    }
}
