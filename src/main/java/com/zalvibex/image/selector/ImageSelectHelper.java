/*
 * Takes a photo or picks one gallery image through system activities and hands the result to a
 * listener as a local file path. open starts the camera or the picker for the host activity and
 * remembers the camera's target file in cameraFile. The host must forward its onActivityResult
 * here; results with other request codes are ignored. A camera result is the file the camera
 * wrote, and a picked image is copied from its URI into the app's external Pictures directory
 * unless it already has a file path. Success and failure end in result or error, which do nothing
 * while no listener is set.
 */
package com.zalvibex.image.selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * 拍照 / 相册选图：open 启动系统界面，宿主把 onActivityResult 转给本类，结果以本地文件路径回调。
 * 拍照文件存到 getExternalFilesDir(Pictures)，经 FileProvider（setFileProviderPath 设置的 authority）交给相机；
 * 相册选中的 content:// 图片复制到同一目录。只处理自己发出的请求码，取消的结果不回调。
 */
public class ImageSelectHelper {
    /**
     * Request codes that onActivityResult uses to recognise its own results; any other code is
     * left to the host.
     */
    static final int REQUEST_CAMERA = 0x5A01;
    static final int REQUEST_ALBUM = 0x5A02;

    /**
     * Static, so every helper shares it. It must name a FileProvider authority the app declares
     * before the camera is opened, or getUriForFile throws and open reports an error.
     */
    private static String sFileProviderPath;

    private final Activity activity;
    private ImageSelector.OnResultListener listener;
    /**
     * Target file of the latest camera request, checked and possibly deleted when that result
     * arrives.
     */
    private File cameraFile;

    public ImageSelectHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setFileProviderPath(String authority) {
        sFileProviderPath = authority;
    }

    public void setOnResultListener(ImageSelector.OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * @param crop no caller asks for cropping; the image is returned as taken or picked
     */
    public void open(ImageSelector.OpenMode mode, boolean crop) {
        try {
            if (mode == ImageSelector.OpenMode.Camera) {
                // The file is made before the camera starts because the camera writes into the URI
                // given as EXTRA_OUTPUT instead of returning the image.
                cameraFile = newFile("camera_");
                Uri uri = FileProvider.getUriForFile(activity, sFileProviderPath, cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write to and read the content URI without storage permission
                // of its own.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_ALBUM);
            }
        } catch (ActivityNotFoundException | IllegalArgumentException | IOException e) {
            // A missing camera or picker app, an unusable authority and a missing picture
            // directory all end in this one error.
            error("无法打开" + (mode == ImageSelector.OpenMode.Camera ? "相机" : "相册"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) return;
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled capture can leave an empty file behind; only an empty one is deleted, so
            // an image the camera did write is kept.
            if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() == 0) {
                cameraFile.delete();
            }
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // RESULT_OK alone is not enough: the file must also exist and hold bytes.
            if (cameraFile == null || !cameraFile.exists() || cameraFile.length() == 0) {
                error("拍照失败");
                return;
            }
            result(cameraFile.getAbsolutePath(), ImageSelector.OpenMode.Camera, resultCode);
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            error("未选择图片");
            return;
        }
        try {
            // A file URI already names a readable path; any other scheme, such as content, is
            // copied so the listener always gets a plain file path.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri);
            result(path, ImageSelector.OpenMode.AlbumSingle, resultCode);
        } catch (IOException | SecurityException e) {
            error("读取图片失败");
        }
    }

    private String copy(Uri uri) throws IOException {
        File file = newFile("album_");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; turning that into an IOException gives the same
            // error as a failed read.
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private File newFile(String prefix) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) throw new IOException("no picture dir");
        // Names are the prefix plus the current milliseconds, e.g. album_<millis>.jpg, so they
        // differ only by creation time.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private void result(String path, ImageSelector.OpenMode mode, int code) {
        if (listener != null) listener.onImageSelectResult(Collections.singletonList(path), mode, code);
    }

    private void error(String msg) {
        if (listener != null) listener.onImageSelectError(msg);
    }
}
