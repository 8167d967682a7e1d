/*
 * Bottom sheet with three fixed choices (camera, album, cancel) that drives an ImageSelectHelper
 * and forwards its results to an optional listener. The hosting activity must pass its
 * onActivityResult calls to onActivityResult here, because that is the only way the helper
 * receives the camera or album result. A successful result dismisses the sheet before forwarding;
 * an error leaves it open.
 */
package com.calnovia.bimgis.widget;

import android.app.Activity;
import android.content.Intent;

import com.zalvibex.image.selector.ImageSelectHelper;
import com.zalvibex.image.selector.ImageSelector;

import java.util.List;

public class PhotoDialog extends BottomDialog {
    private ImageSelectHelper helper;

    public PhotoDialog(Activity activity) {
        super(activity, "拍照", "从相册中选择", "取消");
        helper = new ImageSelectHelper(activity);
        // Index follows the label order passed to super: 0 opens the camera, 1 opens a single-pick
        // album, 2 just dismisses. Camera and album leave the sheet shown until a result arrives.
        setOnClickListener((index, label) -> {
            switch (index) {
                case 0:
                    helper.open(ImageSelector.OpenMode.Camera, false);
                    break;
                case 1:
                    helper.open(ImageSelector.OpenMode.AlbumSingle, false);
                    break;
                case 2:
                    dismiss();
                    break;
            }
        });
        helper.setOnResultListener(new ImageSelector.OnResultListener() {
            @Override
            public void onImageSelectResult(List<String> list, ImageSelector.OpenMode openMode, int
                    resultCode) {
                        dismiss();
                if (onResultListener != null)
                    onResultListener.onImageSelectResult(list, openMode, resultCode);
            }

            @Override
            public void onImageSelectError(String res) {
                if (onResultListener != null)
                    onResultListener.onImageSelectError(res);
            }
        });
    }

    /**
     * May be null; both forwarding callbacks check it first.
     */
    private ImageSelector.OnResultListener onResultListener;

    public void setOnResultListener(ImageSelector.OnResultListener listener) {
        this.onResultListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        helper.onActivityResult(requestCode, resultCode, intent);
    }
}
