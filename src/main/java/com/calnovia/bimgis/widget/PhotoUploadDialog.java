/*
 * Dialog that runs a PhotoUploader, shows progress as a count text, then reports the results to an
 * optional SimpleListener and dismisses itself. Touching outside the dialog does not close it.
 * Each upload call shows the dialog and cancels any upload still running before starting the new
 * one. The internal listener caches the total from onProgress, so error updates can show the same
 * count.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.calnovia.bimgis.utils.PhotoUploader;

import java.util.List;
import java.util.Locale;

/**
 * 显示图片上传进度，以及所有图片上传结束之后的回调
 */
public class PhotoUploadDialog extends AbsBaseDialog {

    private final PhotoUploader.PhotoUploaderListener mListener = new PhotoUploader.PhotoUploaderListener() {
        // Last count seen in onProgress; it stays 0 if an error arrives before any progress.
        private int total;

        @Override
        public void onProgress(int index, int count) {
            total = count;
            if (hint != null)
                hint.setText(String.format(Locale.CHINA, "上传照片中%d/%d", index, count));
        }

        @Override
        public boolean onError(int i, String res, String url) {
            if (hint != null)
                hint.setText(String.format(Locale.CHINA, "上传照片中%d/%d", Math.min(i + 1, total), total));
            return true;
        }

        @Override
        public void onFinish(List<String> picResponses, int fail) {
            if (listener != null)
                listener.onFinish(picResponses, fail);
            // The toast reports the failure count only when fail is non-zero, after the caller's
            // listener has received the results.
            if (fail != 0)
                ToastUtil.showToastShort(fail + "张上传失败");
            dismiss();
        }
    };

    /**
     * Fields are initialized in declaration order, so mListener already exists when the uploader
     * is built here.
     */
    private PhotoUploader photoUploader = new PhotoUploader(mListener);
    private TextView hint;

    public PhotoUploadDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The dialog calls only onFinish on this listener; these onProgress and onError defaults are
     * never reached through it.
     */
    public abstract static class SimpleListener implements PhotoUploader.PhotoUploaderListener {
        @Override
        public void onProgress(int index, int count) {

        }

        @Override
        public boolean onError(int i, String res, String url) {
            return false;
        }
    }

    @Override
    protected void initSetting() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        hint = (TextView) findViewById(R.id.hint);
    }

    public void uploadLocalPhoto(List<LocalPhoto> photos) {
        uploadPrepare();
        this.photoUploader.uploadLocalPhoto(photos);
    }

    public void uploadPhoto(List<String> photos) {
        uploadPrepare();
        this.photoUploader.uploadPhoto(photos);
    }

    public void setListener(SimpleListener listener) {
        this.listener = listener;
    }

    private SimpleListener listener;

    private void uploadPrepare() {
        // The dialog is shown first, then any upload still in progress is cancelled before the
        // caller starts the new one.
        show();
        if (this.photoUploader.isUploading())
            this.photoUploader.cancel();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_photoupload;
    }
}
