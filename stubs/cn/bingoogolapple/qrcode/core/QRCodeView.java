/*
 * Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView of the BGAQRCode library (not served by
 * any public repository). The real view shows a camera preview and decodes its frames; here there
 * is no preview: the view is a plain container that stands for the camera scanner. startCamera
 * reports onScanQRCodeOpenCameraError when the device has no camera. A picture handed to
 * decodeQRCode (the scanner's frame, or an image from the album) is decoded on a worker thread and
 * its text (null when none is found) is reported through the Delegate on the main thread.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    /** Largest side a picture file is decoded at. */
    private static final int MAX_PICTURE_SIDE = 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOpen;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera; with no camera on the device the Delegate hears of the failure. */
    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            mainHandler.post(() -> {
                if (delegate != null) {
                    delegate.onScanQRCodeOpenCameraError();
                }
            });
            return;
        }
        cameraOpen = true;
    }

    /** Starts decoding what the camera sees and shows the scan frame: there are no frames here. */
    public void startSpotAndShowRect() {
    }

    /** Stops decoding and releases the camera. */
    public void stopCamera() {
        cameraOpen = false;
    }

    /** Final release: the camera is stopped and the Delegate dropped. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes the picture file at the given path. */
    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            report(bitmap == null ? null : processBitmapData(bitmap));
        }, "qrcode-decode").start();
    }

    /** Decodes the given picture. */
    public void decodeQRCode(final Bitmap bitmap) {
        new Thread(() -> report(processBitmapData(bitmap)), "qrcode-decode").start();
    }

    /** @return the text of the code found in the picture, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private void report(final String result) {
        mainHandler.post(() -> {
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result);
            }
        });
    }

    public interface Delegate {
        /** The decoded text (null when the picture holds no code). */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
