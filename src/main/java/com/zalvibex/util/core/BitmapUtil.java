package com.zalvibex.util.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * android bitmap 工具类
 */

public class BitmapUtil {


    /**
     * 按比例转换bitmap  按高度等比例处理
     *
     * @param bitmap  bitmap对象
     * @param desPicH 缩放后图片所要的高度
     * @param oldPicW 原尺寸图片的宽度
     * @param oldPicH 原尺寸图片的高度
     * @return 缩放完毕的bitmap
     */
    public static Bitmap scaleBitmapByHeight(Bitmap bitmap, int desPicH, int oldPicW, int oldPicH) {
        // Width follows the original aspect ratio. For example, with an original of 400x200 and
        // desPicH 100, scale is 2.0 and finalW is 200. The float result is truncated, not rounded.
        float scale = 1f * oldPicW / oldPicH;
        int finalW = (int) (desPicH * scale);
        return scaleBitmap(bitmap, finalW, desPicH);
    }

    /**
     * 将bitmap 存入本地
     *
     * @param bitmap   要存储的bitmap
     * @param fileName 存储的文件名 不需要包含文件后缀
     * @param context  上下文
     * @return 保存在本地的路径，保存失败时为 null
     * @see #saveBitmap(Bitmap, String, Context, String)
     */
    public static String saveBitmap(Bitmap bitmap, String fileName, Context context) {
        return saveBitmap(bitmap, fileName, context, null);
    }

    /**
     * 将bitmap 存入本地
     *
     * @param bitmap         要存储的bitmap
     * @param fileName       存储的文件名
     * @param context        上下文
     * @param suffixWithDot  存储的后缀名（包含.） 不传默认使用.jpg
     * @return 保存在本地的路径，保存失败时为 null
     */
    public static String saveBitmap(Bitmap bitmap, String fileName, Context context, String suffixWithDot) {
        // The file is always written as JPEG at quality 100, whatever suffix is passed. A null or
        // empty suffix becomes ".jpg".
        String savePath = null;
        try {
            // The path is assigned before the file is opened and reset to null if opening or
            // closing the file fails, so only a written file's path is returned.
            savePath = getSavePath(context) + File.separator
                    + fileName + (TextUtils.isEmpty(suffixWithDot) ? ".jpg" : suffixWithDot);
            try (FileOutputStream fos = new FileOutputStream(savePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            savePath = null;
        }
        return savePath;
    }

    /**
     * 将bitmap按宽度和高度进行缩放
     *
     * @param bitmap 要处理的bitmap 对象
     * @param dstW   目标图片的宽度
     * @param dstH   目标图片的高度
     * @return 新的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstW, int dstH) {
        // Scales each axis independently, so the aspect ratio is not kept unless dstW:dstH matches
        // w:h. For example, 200x100 to 100x100 gives x 0.5 and y 1.0.
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstW / w, (float) dstH / h);// 缩放图片
        Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        // The source bitmap is recycled, so callers must not use it after this call and should use
        // only the returned bitmap. At the source's own size createBitmap may return the source
        // itself, which is then kept.
        if (tmp != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return tmp;
    }

    /**
     * 获取保存的本地路径
     *
     * @param context 上下文
     * @return 要保存的本地路径
     */
    private static File getSavePath(Context context) {
        // Uses the external storage root when it is mounted; otherwise uses the app's cache
        // directory.
        if (isExternalStorageWritable()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * 判断外部存储是否可用
     *
     * @return 可用时，返回true,否则返回false
     */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
