/*
 * Holds one callback in a lazily created singleton and hands it camera rotations that arrive as
 * Unity-format strings.
 */
package com.pelrenex.unitygltf;

public class CameraPlugin {

    private CameraPlugin() {
    }

    public interface Callback {
        void onCameraRotation(Vector3f vector3f);
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public static void ReturnOnCameraRotationAndroid(String unityString) {
        // The string is parsed before the callback check, so parsing happens even when no callback
        // is set.
        Vector3f rotate = Vector3f.fromUnityString(unityString);
        if (getInstance().mCallback != null)
            getInstance().mCallback.onCameraRotation(rotate);
    }

    private static CameraPlugin sInstance;

    /**
     * Creates the instance on the first call, and later calls return that same instance.
     */
    public static CameraPlugin getInstance() {
        if (sInstance == null) {
            synchronized (CameraPlugin.class) {
                if (sInstance == null) {
                    sInstance = new CameraPlugin();
                }
            }
        }
        return sInstance;
    }
}
