package com.zalvibex.image.selector;

import java.util.List;

/**
 * 图片选择的打开方式与结果回调（由 ImageSelectHelper 使用）
 */
public class ImageSelector {
    /**
     * Only holds the enum and the callback type; it is never instantiated.
     */
    private ImageSelector() {
    }

    public enum OpenMode {
        /** 拍照 */
        Camera,
        /** 从相册选一张 */
        AlbumSingle
    }

    public interface OnResultListener {
        /**
         * @param paths readable local file paths of the chosen images
         * @param mode  how they were chosen
         * @param code  the activity result code (RESULT_OK)
         */
        void onImageSelectResult(List<String> paths, OpenMode mode, int code);

        /**
         * msg is a short message meant to be shown to the user.
         */
        void onImageSelectError(String msg);
    }
}
