/*
 * Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView of the BGAQRCode library (not served by
 * any public repository). The real view shows a camera preview and decodes its frames; here there
 * is no preview: the view is a plain container that stands for the camera scanner. startCamera
 * reports onScanQRCodeOpenCameraError when the device has no camera; with no frames, nothing is
 * decoded.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOpen;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public interface Delegate {
        /** The decoded text (null when the picture holds no code). */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
